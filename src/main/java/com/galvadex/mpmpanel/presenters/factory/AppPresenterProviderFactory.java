/*
 * Adapts PresenterFactoryModule.provideAppPresenter to Dagger's Factory interface. The
 * constructor, or the static create(), stores the module plus one javax.inject Provider per
 * dependency. get() pulls a value from each provider and hands them to
 * provideAppPresenterInstance, which calls the module and rejects a null result. That static
 * method can also be called directly when the five dependencies are already at hand.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.injection.Session;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.MainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppPresenterProviderFactory implements Factory<PresenterFactory<MainPresenter>> {
    private final PresenterFactoryModule module;
    /**
     * Supplies the LoginRepository, which is passed to the module as its first argument.
     */
    private final Provider<LoginRepository> viewHostProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<Session> sessionProvider;
    /**
     * Supplies the MpmPreferencesAccessor, which is handed to the module as its fourth argument.
     */
    private final Provider<MpmPreferencesAccessor> appComponentProvider;
    private final Provider<EventBus> eventBusProvider;

    public AppPresenterProviderFactory(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<AppConfig> configProvider, Provider<Session> sessionProvider, Provider<MpmPreferencesAccessor> appComponentProvider, Provider<EventBus> eventBusProvider) {
        this.module = module;
        this.viewHostProvider = viewHostProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.appComponentProvider = appComponentProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static AppPresenterProviderFactory create(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<AppConfig> configProvider, Provider<Session> sessionProvider, Provider<MpmPreferencesAccessor> appComponentProvider, Provider<EventBus> eventBusProvider) {
        return new AppPresenterProviderFactory(module, viewHostProvider, configProvider, sessionProvider, appComponentProvider, eventBusProvider);
    }

    public static PresenterFactory<MainPresenter> provideAppPresenterInstance(PresenterFactoryModule module, LoginRepository loginRepository, AppConfig config, Session session, MpmPreferencesAccessor mpmPreferences, EventBus eventBus) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null, so a null factory never reaches an injection site.
        return Preconditions.checkNotNull(module.provideAppPresenter(loginRepository, config, session, mpmPreferences, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<MainPresenter> get() {
        // Each provider is queried on every get(), left to right in argument order. Nothing is
        // memoized here, so with the module shown each call yields a new AppPresenterFactory.
        return provideAppPresenterInstance(module, viewHostProvider.get(), configProvider.get(), sessionProvider.get(), appComponentProvider.get(), eventBusProvider.get());
    }
}
