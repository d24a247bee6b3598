package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class InfoFragment_MembersInjector implements MembersInjector<InfoFragment> {
  private final Provider<PresenterLoader<ContactsPresenter>> presenterLoaderLazyProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppConfig> appConfigProvider;

  public InfoFragment_MembersInjector(
      Provider<PresenterLoader<ContactsPresenter>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.eventBusProvider = eventBusProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<InfoFragment> create(
      Provider<PresenterLoader<ContactsPresenter>> presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    return new InfoFragment_MembersInjector(
        presenterLoaderLazyProvider, eventBusProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(InfoFragment instance) {
    ViewFragment_MembersInjector.injectPresenterLoaderLazy(
        instance, DoubleCheck.lazy(this.presenterLoaderLazyProvider));
    injectEventBus(instance, eventBusProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  public static void injectEventBus(InfoFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(InfoFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
