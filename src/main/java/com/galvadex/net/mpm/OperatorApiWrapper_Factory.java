/*
 * Creates OperatorApiWrapper instances for Dagger, taking an OperatorApi from a Provider each time
 * get() runs.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OperatorApiWrapper_Factory implements Factory<OperatorApiWrapper> {
    private final Provider<OperatorApi> operatorApiProvider;

    public OperatorApiWrapper_Factory(Provider<OperatorApi> operatorApiProvider) {
        this.operatorApiProvider = operatorApiProvider;
    }

    @Override
    public OperatorApiWrapper get() {
        // The provider is asked again on every call, so whether wrappers share one client depends
        // on how that provider is scoped.
        return newInstance(operatorApiProvider.get());
    }

    public static OperatorApiWrapper_Factory create(Provider<OperatorApi> operatorApiProvider) {
        return new OperatorApiWrapper_Factory(operatorApiProvider);
    }

    public static OperatorApiWrapper newInstance(OperatorApi operatorApi) {
        return new OperatorApiWrapper(operatorApi);
    }
}
