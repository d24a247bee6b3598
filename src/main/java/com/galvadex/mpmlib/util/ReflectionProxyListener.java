/*
 * Acts as an InvocationHandler for dynamic proxies: each call on the proxy logs its method name
 * and arguments, is then handed to the subclass's callBack, and callBack's return value becomes
 * the proxy call's result.
 */
package com.galvadex.mpmlib.util;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public abstract class ReflectionProxyListener implements InvocationHandler {

    private static final String TAG=ReflectionProxyListener.class.getSimpleName();
    /**
     * Receives the same Method and argument array as invoke, so args is null for methods without
     * parameters.
     */
    protected abstract Object callBack(Method method, Object[] args) ;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object res = null;
        try {

            System.out.print("begin method " + method.getName() + "(");

            // args is null for methods without parameters
            for(int i = 0; args != null && i < args.length; i++){
                if(i > 0)
                    Log.e(TAG,",");
                Log.e(TAG," "+String.valueOf(args[i]));
            }

            Log.e(TAG," )");

            // Any exception from callBack is rethrown as a RuntimeException carrying only its
            // message, so the caller does not get the original exception type; the finally block
            // still logs the end line.
            res=callBack(method, args);
        } catch (Exception e) {
            throw new RuntimeException(
                    "unexpected invocation exception: " + e.getMessage());
        } finally {
            Log.e(TAG, "end method "+method.getName());
        }
        return res;
    }
}
