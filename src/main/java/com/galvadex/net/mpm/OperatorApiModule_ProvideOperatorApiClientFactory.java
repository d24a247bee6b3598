/*
 * Adapts an OperatorApiModule to Dagger's Factory interface; both get() and the static helper
 * route to provideOperatorApiClient.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OperatorApiModule_ProvideOperatorApiClientFactory implements Factory<OperatorApi> {
    private final OperatorApiModule module;

    public OperatorApiModule_ProvideOperatorApiClientFactory(OperatorApiModule module) {
        this.module = module;
    }

    @Override
    public OperatorApi get() {
        // Nothing is cached here, so each get() builds a new OkHttp and Retrofit client.
        return provideOperatorApiClient(module);
    }

    public static OperatorApiModule_ProvideOperatorApiClientFactory create(OperatorApiModule module) {
        return new OperatorApiModule_ProvideOperatorApiClientFactory(module);
    }

    public static OperatorApi provideOperatorApiClient(OperatorApiModule instance) {
        // A null from the module fails at once with a NullPointerException that carries this
        // message.
        return Preconditions.checkNotNull(instance.provideOperatorApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
