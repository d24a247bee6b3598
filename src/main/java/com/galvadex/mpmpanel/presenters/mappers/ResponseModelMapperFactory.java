/*
 * Dagger factory for ResponseModelMapper. getInstance returns one shared factory, which the holder
 * class creates on first access, while get and createInstance return a new mapper on every call.
 */
package com.galvadex.mpmpanel.presenters.mappers;

import dagger.internal.Factory;

public final class ResponseModelMapperFactory implements Factory<ResponseModelMapper> {

    private static final class SingletonHolder {
        private static final ResponseModelMapperFactory INSTANCE = new ResponseModelMapperFactory();
    }

    public static ResponseModelMapperFactory getInstance() {
        return ResponseModelMapperFactory.SingletonHolder.INSTANCE;
    }

    public static ResponseModelMapper createInstance() {

        return new ResponseModelMapper();

    }

    @Override
    public ResponseModelMapper get() {
        return createInstance();
    }

}
