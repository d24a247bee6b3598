package com.galvadex.net.mpm;

import dagger.a.b_2;

import javax.inject.Provider;

public final class OperatorApiWrapper_Factory implements b_2<OperatorApiWrapper> {
    private final Provider<OperatorApi> operatorApiProvider;

    public OperatorApiWrapper_Factory(Provider<OperatorApi> operatorApiProvider) {
        this.operatorApiProvider = operatorApiProvider;
    }

    @Override
    public OperatorApiWrapper get() {
        return newInstance(operatorApiProvider.get());
    }

    public static OperatorApiWrapper_Factory create(Provider<OperatorApi> operatorApiProvider) {
        return new OperatorApiWrapper_Factory(operatorApiProvider);
    }

    public static OperatorApiWrapper newInstance(OperatorApi operatorApi) {
        return new OperatorApiWrapper(operatorApi);
    }
}
