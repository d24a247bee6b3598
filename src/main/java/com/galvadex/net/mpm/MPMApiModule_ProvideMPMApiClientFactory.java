/*
 * Adapts an MPMApiModule to Dagger's Factory interface; both get() and the static helper route to
 * provideMPMApiClient.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

// Dagger factory for MPMApiModule.provideMPMApiClient()

public final class MPMApiModule_ProvideMPMApiClientFactory implements Factory<MPMApi> {
    private final MPMApiModule module;

    public MPMApiModule_ProvideMPMApiClientFactory(MPMApiModule module) {
        this.module = module;
    }

    @Override
    public MPMApi get() {
        // Nothing is cached here, so each get() builds a new client.
        return provideMPMApiClient(module);
    }

    public static MPMApiModule_ProvideMPMApiClientFactory create(MPMApiModule module) {
        return new MPMApiModule_ProvideMPMApiClientFactory(module);
    }

    public static MPMApi provideMPMApiClient(MPMApiModule instance) {
        // A null from the module fails at once with a NullPointerException that carries this
        // message.
        return Preconditions.checkNotNull(instance.provideMPMApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
