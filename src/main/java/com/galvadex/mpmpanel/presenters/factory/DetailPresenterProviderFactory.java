/*
 * Connects PresenterFactoryModule.provideDetailPresenter to Dagger's Factory interface. The
 * constructor, or the static create(), stores the module plus one provider for each of six
 * dependencies: login repository, InetSource, config, event bus, session and preferences accessor.
 * get() resolves all six and passes them to provideDetailPresenterInstance, which calls the module
 * and fails on a null result. That static method can also be used directly when the values are
 * already at hand.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.StartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DetailPresenterProviderFactory implements Factory<PresenterFactory<StartPresenter>> {
    private final PresenterFactoryModule module;
    /**
     * Supplies the LoginRepository, the first module argument.
     */
    private final Provider<LoginRepository> viewHostProvider;
    private final Provider<InetSource> dataSourceProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<Session> sessionProvider;
    /**
     * Supplies the MpmPreferencesAccessor, the last module argument.
     */
    private final Provider<MpmPreferencesAccessor> appComponentProvider;

    public DetailPresenterProviderFactory(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<Session> sessionProvider, Provider<MpmPreferencesAccessor> appComponentProvider) {
        this.module = module;
        this.viewHostProvider = viewHostProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.configProvider = configProvider;
        this.eventBusProvider = eventBusProvider;
        this.sessionProvider = sessionProvider;
        this.appComponentProvider = appComponentProvider;
    }

    public static DetailPresenterProviderFactory create(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<Session> sessionProvider, Provider<MpmPreferencesAccessor> appComponentProvider) {
        return new DetailPresenterProviderFactory(module, viewHostProvider, dataSourceProvider, configProvider, eventBusProvider, sessionProvider, appComponentProvider);
    }

    public static PresenterFactory<StartPresenter> provideDetailPresenterInstance(PresenterFactoryModule module, LoginRepository loginRepository, InetSource dataSource, AppConfig config, EventBus eventBus, Session session, MpmPreferencesAccessor mpmPreferences) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so callers never receive a null factory.
        return Preconditions.checkNotNull(module.provideDetailPresenter(loginRepository, dataSource, config, eventBus, session, mpmPreferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<StartPresenter> get() {
        // Each provider is queried once per call, left to right, in the same order as the module's
        // parameters; with the module shown, every get() produces a new DetailPresenterFactory.
        return provideDetailPresenterInstance(module, viewHostProvider.get(), dataSourceProvider.get(), configProvider.get(), eventBusProvider.get(), sessionProvider.get(), appComponentProvider.get());
    }
}
