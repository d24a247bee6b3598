package com.galvadex.net.mpm;

/**
 * Holds the operator API client made by OperatorApiModule, so repositories share one instance.
 */
public class OperatorApiWrapper {
    private final OperatorApi operatorApi;

    public OperatorApiWrapper(OperatorApi operatorApi) {
        this.operatorApi = operatorApi;
    }

    public OperatorApi client() {
        return operatorApi;
    }
}
