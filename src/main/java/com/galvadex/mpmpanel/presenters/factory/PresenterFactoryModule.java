/*
 * Groups the methods that turn injected dependencies into PresenterFactory instances, one method
 * per presenter kind. Each method takes exactly the values its factory's constructor needs and
 * returns a newly built factory. The matching Dagger Factory classes call these methods and throw
 * on a null return, so none of them may return null. The module itself holds no state.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.LoginContract;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenter;
import com.galvadex.mpmpanel.presenters.MainPresenter;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;
import com.galvadex.mpmpanel.presenters.LicensePresenter;
import com.galvadex.mpmpanel.presenters.StartPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides the presenter factories.
 */
public class PresenterFactoryModule {
    /**
     * Returns a wildcard-typed factory, so the CredentialsPresenter type it creates is not carried
     * in the return type.
     */
    public PresenterFactory<?> provideConfigPresenter(AppConfig config) {
        return new ConfigPresenterFactory(config);
    }

    /**
     * The returned factory creates HtmlContentPresenter instances.
     */
    public PresenterFactory<HtmlContentPresenter> provideEventBusPresenter(LoginRepository loginRepository, InetSource dataSource, EventBus eventBus) {
        return new EventBusPresenterFactory(loginRepository, dataSource, eventBus);
    }

    public PresenterFactory<ContactsPresenter> provideConfigEventBusPresenter(LoginRepository repository, AppConfig config, EventBus eventBus) {
        return new ConfigEventBusPresenterFactory(repository, config, eventBus);
    }

    public PresenterFactory<LicensePresenter> provideDataEventBusPresenter(LoginRepository repository, InetSource dataSource, EventBus eventBus) {
        return new DataEventBusPresenterFactory(repository, dataSource, eventBus);
    }

    /**
     * Passes utils before config, matching the order of LoginPresenterFactory's constructor.
     */
    public PresenterFactory<LoginContract.LoginPresenter> provideLoginPresenter(LoginRepository repository, InetSource dataSource, Utils utils, AppConfig config, EventBus eventBus) {
        return new LoginPresenterFactory(repository, dataSource, utils, config, eventBus);
    }

    /**
     * Session and preferences come last here, after the event bus.
     */
    public PresenterFactory<StartPresenter> provideDetailPresenter(LoginRepository repository, InetSource dataSource, AppConfig config, EventBus eventBus, Session session, MpmPreferencesAccessor mpmPreferences) {
        return new DetailPresenterFactory(repository, dataSource, config, eventBus, session, mpmPreferences);
    }

    /**
     * The argument order here is repository, config, session, preferences, bus, which is the same
     * order AppPresenterFactory takes.
     */
    public PresenterFactory<MainPresenter> provideAppPresenter(LoginRepository loginRepository, AppConfig config,
                                                               Session session, MpmPreferencesAccessor mpmPreferences, EventBus eventBus) {
        return new AppPresenterFactory(loginRepository, config, session, mpmPreferences, eventBus);
    }
}
