package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmpanel.presenters.MainPresenter2;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PresenterLoader<MainPresenter2>> presenterLoaderLazyProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppConfig> appConfigProvider;

  public MainActivity_MembersInjector(
      Provider<PresenterLoader<MainPresenter2>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.eventBusProvider = eventBusProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PresenterLoader<MainPresenter2>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    return new MainActivity_MembersInjector(
        presenterLoaderLazyProvider, eventBusProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(
        instance, DoubleCheck.lazy(this.presenterLoaderLazyProvider));
    injectEventBus(instance, eventBusProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  public static void injectEventBus(MainActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(MainActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
