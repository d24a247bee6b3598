/*
 * Dagger factory for AppSettings. get() reads the context provider on each call and passes that
 * context to newInstance, so both paths build settings the same way.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds new AppSettings over the current context.
 */
public final class AppSettingsFactory implements Factory<AppSettings> {
  private final Provider<Context> contextProvider;

  public AppSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSettings get() {
    return newInstance(contextProvider.get());
  }

  public static AppSettingsFactory create(Provider<Context> contextProvider) {
    return new AppSettingsFactory(contextProvider);
  }

  /**
   * Nothing is cached, so two calls give two AppSettings objects over the same preferences file
   * name.
   */
  public static AppSettings newInstance(Context context) {
    return new AppSettings(context);
  }
}
