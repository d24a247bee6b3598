/*
 * Wraps an Observable so that its failures become either a fallback supplied by the subclass or
 * retries with a growing delay. Errors whose class simple name is in the no-retry list skip
 * retrying. Every other error goes to retryWhen, where RetryCountReducer keeps a running attempt
 * count in a map. Once that count reaches the limit, the last onErrorResumeNext receives a wrapped
 * error and asks defaultValue for the result.
 */
package com.galvadex.net.mpm;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class ErrorRetryHandler<T> {
    private static final String TAG = ErrorRetryHandler.class.getName();
            private final int mMaxRetries;
    /**
     * Entries are compared with contentEquals against getSimpleName(), so they must be unqualified
     * class names; a null or empty list turns the check off.
     */
    private final ArrayList<String> mNoRetryClasses;

    public ErrorRetryHandler(int maxRetries, ArrayList<String> noRetryClasses) {
        this.mMaxRetries = maxRetries;
        this.mNoRetryClasses = noRetryClasses;
    }

    public Observable<T> apply(Observable<T> source) {
        // errors whose simple class name is listed in mNoRetryClasses go straight to the default value
        return source.onErrorResumeNext(e2 -> {
            if (mNoRetryClasses != null && mNoRetryClasses.size() > 0) {
                for (int i = 0; i < mNoRetryClasses.size(); i++) {
                    if (e2.getClass().getSimpleName().contentEquals(mNoRetryClasses.get(i))) {
                        return defaultValue(e2);
                    }
                }
            }
            return Observable.error(e2);
        }).retryWhen(stop -> {
            // count the attempts, give up after mMaxRetries, otherwise wait as many seconds as attempts made
            return stop.map((Function<Throwable, HashMap>) e2 -> {
                HashMap errMap = new HashMap();
                errMap.put("t", e2);
                errMap.put("c", 1);
                return errMap;
            }).scan((BiFunction<HashMap, HashMap, HashMap>) RetryCountReducer.INSTANCE).doOnNext(attemptMap -> {
                int attemptCount = (int) attemptMap.get("c");
                // With mMaxRetries = 3, the first and second errors give counts 1 and 2 and waits
                // of 1 s and 2 s before resubscribing; the third gives 3 and ends the retries. A
                // limit of 1 or less never retries.
                if (attemptCount >= mMaxRetries) {
                    // The cause is the throwable kept in the scan's seed map, which is the first
                    // error, and defaultValue receives this wrapper instead of the raw error.
                    throw new Exception((Throwable) attemptMap.get("t"));
                }
            }).flatMapSingle(countMap -> {
                int attemptCount = (int) countMap.get("c");
                return Single.timer(attemptCount, TimeUnit.SECONDS);
            });
        }).onErrorResumeNext(e2 -> defaultValue(e2));
    }

    public abstract ObservableSource<T> defaultValue(Throwable e);
}
