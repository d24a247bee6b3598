/*
 * Exposes PresenterFactoryModule.provideConfigPresenter as a Dagger Factory of
 * PresenterFactory<?>. get() takes the AppConfig from its provider and passes it, with the module,
 * to provideConfigPresenterInstance, which calls the module and refuses a null result.
 */
package com.galvadex.mpmpanel.presenters.factory;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigPresenterProviderFactory implements Factory<PresenterFactory<?>> {
    private final PresenterFactoryModule module;
    private final Provider<AppConfig> configProvider;

    public ConfigPresenterProviderFactory(PresenterFactoryModule module, Provider<AppConfig> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static ConfigPresenterProviderFactory create(PresenterFactoryModule module, Provider<AppConfig> configProvider) {
        return new ConfigPresenterProviderFactory(module, configProvider);
    }

    public static PresenterFactory<?> provideConfigPresenterInstance(PresenterFactoryModule module, AppConfig config) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null.
        return Preconditions.checkNotNull(module.provideConfigPresenter(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<?> get() {
        // The config provider is queried on every call, and nothing is cached here.
        return provideConfigPresenterInstance(module, configProvider.get());
    }
}
