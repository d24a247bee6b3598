/*
 * Static setters assign each injected field of LoginActivity directly. They work because those
 * fields are package-private and this class is in the same package.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Dagger members injector: the app component writes LoginActivity's fields with these.
 */
public final class LoginActivity_MembersInjector {
  /**
   * Each setter only assigns the field and does no null or order check.
   */
  public static void injectEventBus(LoginActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUtils(LoginActivity instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectAppConfig(LoginActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
