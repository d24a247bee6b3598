/*
 * Wraps PresenterFactoryModule.provideConfigEventBusPresenter as a Dagger Factory. It stores the
 * module and providers for the login repository, config and event bus. get() resolves all three
 * and passes them through provideConfigEventBusPresenterInstance, which calls the module and
 * rejects null. The static method lets callers skip the providers when they already hold the
 * values.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ConfigEventBusPresenterProviderFactory implements Factory<PresenterFactory<ContactsPresenter>> {
    private final PresenterFactoryModule module;
    /**
     * Supplies the LoginRepository given to the module.
     */
    private final Provider<LoginRepository> viewHostProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<EventBus> eventBusProvider;

    public ConfigEventBusPresenterProviderFactory(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider) {
        this.module = module;
        this.viewHostProvider = viewHostProvider;
        this.configProvider = configProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static ConfigEventBusPresenterProviderFactory create(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider) {
        return new ConfigEventBusPresenterProviderFactory(module, viewHostProvider, configProvider, eventBusProvider);
    }

    public static PresenterFactory<ContactsPresenter> provideConfigEventBusPresenterInstance(PresenterFactoryModule module, LoginRepository loginRepository, AppConfig config, EventBus eventBus) {
        // If the module returns null, checkNotNull throws a NullPointerException carrying this
        // message instead of returning.
        return Preconditions.checkNotNull(module.provideConfigEventBusPresenter(loginRepository, config, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<ContactsPresenter> get() {
        // The providers are read fresh on every call; with the module shown, each get() builds a
        // new ConfigEventBusPresenterFactory.
        return provideConfigEventBusPresenterInstance(module, viewHostProvider.get(), configProvider.get(), eventBusProvider.get());
    }
}
