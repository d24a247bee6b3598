package com.galvadex.misc;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

import app.injection.PreferencesHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() reads the three providers again and builds new Utils.
 */
public final class UtilsFactory implements Factory<Utils> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesHolder> preferencesProvider;

  private final Provider<AppConfig> configProvider;

  public UtilsFactory(Provider<Context> contextProvider,
      Provider<PreferencesHolder> preferencesProvider, Provider<AppConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Utils get() {
    return newInstance(contextProvider.get(), preferencesProvider.get(), configProvider.get());
  }

  public static UtilsFactory create(Provider<Context> contextProvider,
      Provider<PreferencesHolder> preferencesProvider, Provider<AppConfig> configProvider) {
    return new UtilsFactory(contextProvider, preferencesProvider, configProvider);
  }

  public static Utils newInstance(Context context, PreferencesHolder preferences, AppConfig config) {
    return new Utils(context, preferences, config);
  }
}
