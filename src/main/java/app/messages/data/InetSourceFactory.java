package app.messages.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() asks the module again, so each call yields a new ConnectivityInetSource.
 */
public final class InetSourceFactory implements Factory<InetSource> {
  private final InetModule module;

  public InetSourceFactory(InetModule module) {
    this.module = module;
  }

  @Override
  public InetSource get() {
    return provideInetSource(module);
  }

  public static InetSourceFactory create(InetModule module) {
    return new InetSourceFactory(module);
  }

  public static InetSource provideInetSource(InetModule module) {
    return Preconditions.checkNotNull(module.createInetSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
