package com.galvadex.mpmpanel.ui;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmpanel.presenters.LicensePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class LicenseActivity_MembersInjector implements MembersInjector<LicenseActivity> {
  private final Provider<PresenterLoader<LicensePresenter>> presenterLoaderLazyProvider;

  private final Provider<AppConfig> appConfigProvider;

  public LicenseActivity_MembersInjector(
      Provider<PresenterLoader<LicensePresenter>> presenterLoaderLazyProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<LicenseActivity> create(
      Provider<PresenterLoader<LicensePresenter>> presenterLoaderLazyProvider,
      Provider<AppConfig> appConfigProvider) {
    return new LicenseActivity_MembersInjector(presenterLoaderLazyProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(LicenseActivity instance) {
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(
        instance, DoubleCheck.lazy(this.presenterLoaderLazyProvider));
    injectAppConfig(instance, appConfigProvider.get());
  }

  public static void injectAppConfig(LicenseActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
