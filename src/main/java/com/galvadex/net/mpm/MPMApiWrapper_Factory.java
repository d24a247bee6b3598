/*
 * Creates MPMApiWrapper instances for Dagger, taking an MPMApi from a Provider each time get()
 * runs.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MPMApiWrapper_Factory implements Factory<MPMApiWrapper> {
    private final Provider<MPMApi> mpmApiProvider;

    public MPMApiWrapper_Factory(Provider<MPMApi> mpmApiProvider) {
        this.mpmApiProvider = mpmApiProvider;
    }

    @Override
    public MPMApiWrapper get() {
        // The provider is asked again on every get(), so whether wrappers share one client depends
        // on how that provider is scoped.
        return newInstance(mpmApiProvider.get());
    }

    public static MPMApiWrapper_Factory create(Provider<MPMApi> mpmApiProvider) {
        return new MPMApiWrapper_Factory(mpmApiProvider);
    }

    public static MPMApiWrapper newInstance(MPMApi mpmApi) {
        return new MPMApiWrapper(mpmApi);
    }
}
