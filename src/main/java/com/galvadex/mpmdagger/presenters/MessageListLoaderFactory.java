/*
 * Supplies a PresenterLoader for the message list presenter. The module builds it around a
 * presenter factory taken from the injected provider. get() pulls the factory and passes it to the
 * static proxy method. The proxy throws a NullPointerException with the given message when the
 * module returns null.
 */
package com.galvadex.mpmdagger.presenters;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageListLoaderFactory implements Factory<PresenterLoader<MessageListPresenter>> {
    private final PresenterLoaderModule module;
    private final Provider<PresenterFactory<MessageListPresenter>> presenterFactoryProvider;

    public MessageListLoaderFactory(PresenterLoaderModule module,
                                    Provider<PresenterFactory<MessageListPresenter>> presenterFactoryProvider) {
        this.module = module;
        this.presenterFactoryProvider = presenterFactoryProvider;
    }

    @Override
    public PresenterLoader<MessageListPresenter> get() {
        // The provider is asked on each call and nothing is cached, so every get() builds a new
        // loader.
        return proxyProvideMessageListLoader(module, presenterFactoryProvider.get());
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static MessageListLoaderFactory create(PresenterLoaderModule module,
                                                  Provider<PresenterFactory<MessageListPresenter>> presenterFactoryProvider) {
        return new MessageListLoaderFactory(module, presenterFactoryProvider);
    }

    /**
     * Lets callers build the loader directly from a module and a factory, without an instance of
     * this class.
     */
    public static PresenterLoader<MessageListPresenter> proxyProvideMessageListLoader(PresenterLoaderModule instance,
                                                                                      PresenterFactory<MessageListPresenter> presenterFactory) {
        return Preconditions.checkNotNull(instance.provideMessageListLoader(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
