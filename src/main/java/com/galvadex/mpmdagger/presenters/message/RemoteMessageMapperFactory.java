/*
 * Supplies RemoteMessageMapper instances through Dagger's Factory interface, passing in the
 * AppConfig they need. Each create call makes a new factory around the given provider, and each
 * get asks that provider for an AppConfig before building a new mapper.
 */
package com.galvadex.mpmdagger.presenters.message;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteMessageMapperFactory implements Factory<RemoteMessageMapper> {
    private final Provider<AppConfig> appConfigProvider;

    public RemoteMessageMapperFactory(Provider<AppConfig> appConfigProvider) {
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public RemoteMessageMapper get() {
        // The provider is read on every get, so each mapper receives whatever AppConfig the
        // provider yields at that moment.
        return newInstance(appConfigProvider.get());
    }

    public static RemoteMessageMapperFactory create(Provider<AppConfig> appConfigProvider) {
        return new RemoteMessageMapperFactory(appConfigProvider);
    }

    public static RemoteMessageMapper newInstance(AppConfig appConfig) {
        return new RemoteMessageMapper(appConfig);
    }
}
