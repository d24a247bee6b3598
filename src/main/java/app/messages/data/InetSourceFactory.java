package app.messages.data;

import dagger.a.b_2;
import dagger.a.d_2;

/**
 * Every get() asks the module again, so each call yields a new ConnectivityInetSource.
 */
public final class InetSourceFactory implements b_2<InetSource> {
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
    return d_2.c(module.createInetSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
