package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Dagger members injector: the app component writes InfoFragment's fields with these.
 */
public final class InfoFragment_MembersInjector {
  public static void injectEventBus(InfoFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(InfoFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
