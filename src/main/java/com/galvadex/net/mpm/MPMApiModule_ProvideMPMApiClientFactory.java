package com.galvadex.net.mpm;

import dagger.a.b_2;
import dagger.a.d_2;

// Dagger factory for MPMApiModule.provideMPMApiClient()

public final class MPMApiModule_ProvideMPMApiClientFactory implements b_2<MPMApi> {
    private final MPMApiModule module;

    public MPMApiModule_ProvideMPMApiClientFactory(MPMApiModule module) {
        this.module = module;
    }

    @Override
    public MPMApi get() {
        return provideMPMApiClient(module);
    }

    public static MPMApiModule_ProvideMPMApiClientFactory create(MPMApiModule module) {
        return new MPMApiModule_ProvideMPMApiClientFactory(module);
    }

    public static MPMApi provideMPMApiClient(MPMApiModule instance) {
        return d_2.c(instance.provideMPMApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
