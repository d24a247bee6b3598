package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.app.config.AppConfig;

/**
 * Dagger members injector: the app component writes LicenseActivity's fields with these.
 */
public final class LicenseActivity_MembersInjector {
  public static void injectAppConfig(LicenseActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
