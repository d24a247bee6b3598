/*
 * Supplies MessageMapper instances through Dagger's Factory interface. create hands out one shared
 * factory, while get and newInstance build a fresh mapper on every call, since the mapper takes no
 * dependencies.
 */
package com.galvadex.mpmdagger.presenters.message;

import dagger.internal.Factory;

public final class MessageMapperFactory implements Factory<MessageMapper> {

    public MessageMapperFactory() {
    }

    @Override
    public MessageMapper get() {
        return newInstance();
    }

    public static MessageMapperFactory create() {
        return InstanceHolder.instance;
    }

    public static MessageMapper newInstance() {
        return new MessageMapper();
    }

    /**
     * The holder class is initialised only when create first reads it, so the JVM builds the
     * single factory once, even under concurrent first calls.
     */
    private static final class InstanceHolder {
        private static final MessageMapperFactory instance = new MessageMapperFactory();
    }
}
