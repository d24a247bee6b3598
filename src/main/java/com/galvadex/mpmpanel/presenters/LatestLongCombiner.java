package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.models.InetModel;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Combines a connectivity value with an interval tick and emits the tick.
 */
public final class LatestLongCombiner implements BiFunction {
    public static final LatestLongCombiner INSTANCE = new LatestLongCombiner();

    private LatestLongCombiner() {

    }

    @Override
    public final Object apply(Object t1, Object t2) throws Throwable {
        // The first argument must be an InetModel; any other type fails here with
        // ClassCastException.
        InetModel model = (InetModel) t1;
        return (Long) t2;
    }
}
