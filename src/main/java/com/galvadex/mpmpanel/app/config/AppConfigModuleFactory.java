/*
 * Dagger factory over AppConfigModule. get() takes the current context from its provider and lets
 * the module build an AppConfig, which is checked for null before it is returned.
 */
package com.galvadex.mpmpanel.app.config;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() reads the context provider again and asks the module for a new
 * AppConfig.
 */
public final class AppConfigModuleFactory implements Factory<AppConfig> {
  private final AppConfigModule module;

  private final Provider<Context> contextProvider;

  public AppConfigModuleFactory(AppConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfig get() {
    // No instance is kept, so each get() returns the new AppConfig the module builds.
    return provideAppConfig(module, contextProvider.get());
  }

  public static AppConfigModuleFactory create(AppConfigModule module, Provider<Context> contextProvider) {
    return new AppConfigModuleFactory(module, contextProvider);
  }

  public static AppConfig provideAppConfig(AppConfigModule instance, Context context) {
    // A null from the module becomes a NullPointerException with this message rather than a null
    // binding.
    return Preconditions.checkNotNull(instance.provideAppConfig(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
