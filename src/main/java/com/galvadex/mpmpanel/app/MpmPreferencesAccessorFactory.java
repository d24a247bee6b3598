package com.galvadex.mpmpanel.app;

import dagger.internal.Factory;

/**
 * Dagger factory without dependencies: one shared factory instance; every get() builds a new
 * accessor.
 */
public final class MpmPreferencesAccessorFactory implements Factory<MpmPreferencesAccessor> {
  private static final MpmPreferencesAccessorFactory INSTANCE = new MpmPreferencesAccessorFactory();

  @Override
  public MpmPreferencesAccessor get() {
    return newInstance();
  }

  public static MpmPreferencesAccessorFactory create() {
    return INSTANCE;
  }

  public static MpmPreferencesAccessor newInstance() {
    return new MpmPreferencesAccessor();
  }
}
