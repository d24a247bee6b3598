/*
 * Declares the entry points of the panel graph: one method per screen injector, each taking the
 * PresenterModule and PresenterFactoryModule that the injector is built from. Because it extends
 * ContextProvider, the graph can also be used wherever that type is expected. MpmPanelApp builds
 * it once in onCreate.
 */
package com.galvadex.mpmpanel.app;

import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import app.injection.ContextProvider;
import app.panel.injectors.AboutFragmentInjector;
import app.panel.injectors.HtmlScreenActivityInjector;
import app.panel.injectors.InfoFragmentInjector;
import app.panel.injectors.LicenseActivityInjector;
import app.panel.injectors.LoginActivityInjector;
import app.panel.injectors.MainActivityInjector;
import app.panel.injectors.ProfileFragmentInjector;

/**
 * Application graph of the panel screens. Each injector method returns a new subcomponent; both
 * modules must be non-null.
 */
public interface AppComponent extends ContextProvider {
  /**
   * The two module arguments are passed on each call, so the caller decides which module instances
   * each screen's injector gets.
   */
  ProfileFragmentInjector profileFragmentInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  LoginActivityInjector loginActivityInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  InfoFragmentInjector infoFragmentInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  MainActivityInjector mainActivityInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  HtmlScreenActivityInjector htmlScreenActivityInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  AboutFragmentInjector aboutFragmentInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);

  LicenseActivityInjector licenseActivityInjector(
    PresenterModule presenterModuleParam,
    PresenterFactoryModule presenterModuleParam2);
}
