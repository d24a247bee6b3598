package app.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() asks the holder again; the components wrap it in DoubleCheck.
 */
public final class ContextProviderFactory implements Factory<Context> {
  private final AppContextHolder module;

  public ContextProviderFactory(AppContextHolder module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextProviderFactory create(AppContextHolder module) {
    return new ContextProviderFactory(module);
  }

  public static Context provideContext(AppContextHolder instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
