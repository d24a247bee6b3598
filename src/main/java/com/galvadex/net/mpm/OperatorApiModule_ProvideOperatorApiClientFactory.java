package com.galvadex.net.mpm;

import dagger.a.b_2;
import dagger.a.d_2;

public final class OperatorApiModule_ProvideOperatorApiClientFactory implements b_2<OperatorApi> {
    private final OperatorApiModule module;

    public OperatorApiModule_ProvideOperatorApiClientFactory(OperatorApiModule module) {
        this.module = module;
    }

    @Override
    public OperatorApi get() {
        return provideOperatorApiClient(module);
    }

    public static OperatorApiModule_ProvideOperatorApiClientFactory create(OperatorApiModule module) {
        return new OperatorApiModule_ProvideOperatorApiClientFactory(module);
    }

    public static OperatorApi provideOperatorApiClient(OperatorApiModule instance) {
        return d_2.c(instance.provideOperatorApiClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
