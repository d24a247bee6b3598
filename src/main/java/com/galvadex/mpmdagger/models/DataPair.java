package com.galvadex.mpmdagger.models;

/**
 * A loaded value (a) paired with the connectivity state (b) it arrived with.
 */
public class DataPair {
    public final Object a;
    public final InetModel b;

    public DataPair(Object a, InetModel b) {
        this.a = a;
        this.b = b;
    }
}
