package com.galvadex.net.mpm;

/**
 * Holds the MPM API client made by MPMApiModule, so repositories share one instance.
 */
public class MPMApiWrapper {
    private final MPMApi mpmApi;

    public MPMApiWrapper(MPMApi mpmApi) {
        this.mpmApi = mpmApi;
    }

    public MPMApi client() {
        return mpmApi;
    }
}
