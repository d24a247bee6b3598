package com.galvadex.net.mpm;

import d.a.a.b.j;
import d.a.a.b.m;
import d.a.a.b.p;
import d.a.a.e.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class ErrorRetryHandler<T> {
    private static final String TAG = ErrorRetryHandler.class.getName();
            private final int mMaxRetries;
    private final ArrayList<String> mNoRetryClasses;

    public ErrorRetryHandler(int maxRetries, ArrayList<String> noRetryClasses) {
        this.mMaxRetries = maxRetries;
        this.mNoRetryClasses = noRetryClasses;
    }

    public j<T> apply(j<T> source) {
        // errors whose simple class name is listed in mNoRetryClasses go straight to the default value
        return source.M(e2 -> {
            if (mNoRetryClasses != null && mNoRetryClasses.size() > 0) {
                for (int i = 0; i < mNoRetryClasses.size(); i++) {
                    if (e2.getClass().getSimpleName().contentEquals(mNoRetryClasses.get(i))) {
                        return defaultValue(e2);
                    }
                }
            }
            return j.v(e2);
        }).P(stop -> {
            // count the attempts, give up after mMaxRetries, otherwise wait as many seconds as attempts made
            return stop.J((g_2<Throwable, HashMap>) e2 -> {
                HashMap errMap = new HashMap();
                errMap.put("t", e2);
                errMap.put("c", 1);
                return errMap;
            }).Q(RetryCountReducer.INSTANCE).s(attemptMap -> {
                int attemptCount = (int) attemptMap.get("c");
                if (attemptCount >= mMaxRetries) {
                    throw new Exception((Throwable) attemptMap.get("t"));
                }
            }).B(countMap -> {
                int attemptCount = (int) countMap.get("c");
                return p.c(attemptCount, TimeUnit.SECONDS);
            });
        }).M(e2 -> defaultValue(e2));
    }

    public abstract m<T> defaultValue(Throwable e);
}
