/*
 * Builds start-screen presenters, which are returned as StartPresenter but implemented by
 * MainScreenPresenter. The constructor captures a login repository, InetSource, app config, event
 * bus, session and preferences accessor. Each create() call passes those six references, in the
 * same order, to a new MainScreenPresenter, so every presenter it makes shares them.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.StartPresenter;
import com.galvadex.mpmpanel.presenters.MainScreenPresenter;

import org.greenrobot.eventbus.EventBus;

public class DetailPresenterFactory implements PresenterFactory<StartPresenter> {
    private final LoginRepository repository;
    private final InetSource dataSource;
    private final AppConfig config;
    private final EventBus eventBus;
    private final Session session;
    private final MpmPreferencesAccessor preferences;

    public DetailPresenterFactory(LoginRepository repository, InetSource dataSource, AppConfig config, EventBus eventBus, Session session, MpmPreferencesAccessor preferences) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.config = config;
        this.eventBus = eventBus;
        this.session = session;
        this.preferences = preferences;
    }

    @Override
    public StartPresenter create() {
        // Nothing is cached, so every call gives a separate presenter.
        return new MainScreenPresenter(repository, dataSource, config, eventBus, session, preferences);
    }
}
