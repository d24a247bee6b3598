/*
 * Dagger factory for StatEntryMapper. getInstance returns one shared factory, created when the
 * holder class is first accessed; get and createInstance build a new mapper each time.
 */
package com.galvadex.mpmpanel.presenters.mappers;

import dagger.internal.Factory;

public final class StatEntryMapperFactory implements Factory<StatEntryMapper> {

    private static final class SingletonHolder {
        private static final StatEntryMapperFactory INSTANCE = new StatEntryMapperFactory();
    }

    public static StatEntryMapperFactory getInstance() {
        return StatEntryMapperFactory.SingletonHolder.INSTANCE;
    }

    public static StatEntryMapper createInstance() {

        return new StatEntryMapper();

    }

    @Override
    public StatEntryMapper get() {
        return createInstance();
    }

}
