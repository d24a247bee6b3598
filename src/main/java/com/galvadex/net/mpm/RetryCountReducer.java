/*
 * Scan reducer for ErrorRetryHandler that folds the map built for each error into one running
 * attempt count.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.HashMap;

final class RetryCountReducer implements BiFunction {
    public static final RetryCountReducer INSTANCE = new RetryCountReducer();

    private RetryCountReducer() {
    }

    @Override
    public final Object apply(Object first, Object second) throws Throwable {
        HashMap map1 = (HashMap) first;
        HashMap map2 = (HashMap) second;
        int r1 = (int) map1.get("c");
        int r2 = (int) map2.get("c");
        // Adds the two counts into the accumulator and returns it: a seed count of 1 plus 1 gives
        // 2, and its t entry keeps the first error.
        map1.put("c", (r1 + r2));
        return map1;
    }
}
