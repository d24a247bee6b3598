package com.galvadex.mpmpanel.ui;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmpanel.presenters.LoginContract;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<PresenterLoader<LoginContract.LoginPresenter>> presenterLoaderLazyProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<AppConfig> appConfigProvider;

  public LoginActivity_MembersInjector(
      Provider<PresenterLoader<LoginContract.LoginPresenter>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Utils> utilsProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.eventBusProvider = eventBusProvider;
    this.utilsProvider = utilsProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<PresenterLoader<LoginContract.LoginPresenter>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Utils> utilsProvider,
      Provider<AppConfig> appConfigProvider) {
    return new LoginActivity_MembersInjector(
        presenterLoaderLazyProvider, eventBusProvider, utilsProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The loader is lazy; the other members are resolved at injection.
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(
        instance, DoubleCheck.lazy(this.presenterLoaderLazyProvider));
    injectEventBus(instance, eventBusProvider.get());
    injectUtils(instance, utilsProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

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
