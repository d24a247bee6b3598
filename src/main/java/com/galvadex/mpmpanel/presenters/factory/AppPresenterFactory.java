/*
 * Builds main-screen presenters on demand. The constructor captures a login repository, app
 * config, session, preferences accessor and event bus. Each create() call passes those same five
 * references to a new MainPresenterImpl, so every presenter it makes shares them.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.MainPresenter;
import com.galvadex.mpmpanel.presenters.MainPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class AppPresenterFactory implements PresenterFactory<MainPresenter> {
    private final LoginRepository loginRepository;
    private final AppConfig config;
    private final Session session;
    private final MpmPreferencesAccessor mpmPreferences;
    private final EventBus eventBus;

    public AppPresenterFactory(LoginRepository loginRepository, AppConfig config, Session session, MpmPreferencesAccessor mpmPreferences, EventBus eventBus) {
        this.loginRepository = loginRepository;
        this.config = config;
        this.session = session;
        this.mpmPreferences = mpmPreferences;
        this.eventBus = eventBus;
    }

    @Override
    public MainPresenter create() {
        // A new presenter is built on each call and nothing is cached here, so a caller that needs
        // one presenter must keep the returned instance.
        return new MainPresenterImpl(loginRepository, config, session, mpmPreferences, eventBus);
    }
}
