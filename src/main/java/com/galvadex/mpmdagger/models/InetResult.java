package com.galvadex.mpmdagger.models;

/**
 * A loaded result paired with the connectivity state it arrived with.
 */
public class InetResult {
    public final Object data;
    public final InetModel inet;

    public InetResult(Object data, InetModel inet) {
        this.data = data;
        this.inet = inet;
    }
}
