package app.injection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new PreferencesHolder over the current context.
 */
public final class PreferencesProviderFactory implements Factory<PreferencesHolder> {
  private final Provider<Context> contextProvider;

  public PreferencesProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHolder get() {
    return newInstance(contextProvider.get());
  }

  public static PreferencesProviderFactory create(Provider<Context> contextProvider) {
    return new PreferencesProviderFactory(contextProvider);
  }

  public static PreferencesHolder newInstance(Context context) {
    return new PreferencesHolder(context);
  }
}
