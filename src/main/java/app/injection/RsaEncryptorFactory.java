package app.injection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new RsaEncryptor over the current context.
 */
public final class RsaEncryptorFactory implements Factory<RsaEncryptor> {
  private final Provider<Context> contextProvider;

  public RsaEncryptorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RsaEncryptor get() {
    return newInstance(contextProvider.get());
  }

  public static RsaEncryptorFactory create(Provider<Context> contextProvider) {
    return new RsaEncryptorFactory(contextProvider);
  }

  public static RsaEncryptor newInstance(Context context) {
    return new RsaEncryptor(context);
  }
}
