/*
 * Supplies a PresenterLoader for the message detail presenter by asking PresenterLoaderModule to
 * build one around a presenter factory taken from the injected provider. get() pulls the factory
 * and hands it to the static proxy method. The proxy method throws a NullPointerException with the
 * given message if the module returns null.
 */
package com.galvadex.mpmdagger.presenters;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageDetailLoaderFactory implements Factory<PresenterLoader<MessageDetailPresenter>> {
    private final PresenterLoaderModule module;
    private final Provider<PresenterFactory<MessageDetailPresenter>> presenterFactoryProvider;

    public MessageDetailLoaderFactory(PresenterLoaderModule module,
                                      Provider<PresenterFactory<MessageDetailPresenter>> presenterFactoryProvider) {
        this.module = module;
        this.presenterFactoryProvider = presenterFactoryProvider;
    }

    @Override
    public PresenterLoader<MessageDetailPresenter> get() {
        // The provider is queried on every get(), and nothing is cached here, so each call yields
        // a new loader.
        return proxyProvideMessageDetailLoader(module, presenterFactoryProvider.get());
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static MessageDetailLoaderFactory create(PresenterLoaderModule module,
                                                    Provider<PresenterFactory<MessageDetailPresenter>> presenterFactoryProvider) {
        return new MessageDetailLoaderFactory(module, presenterFactoryProvider);
    }

    /**
     * Usable without an instance of this class, given a module and a factory already in hand.
     */
    public static PresenterLoader<MessageDetailPresenter> proxyProvideMessageDetailLoader(PresenterLoaderModule instance,
                                                                                          PresenterFactory<MessageDetailPresenter> presenterFactory) {
        return Preconditions.checkNotNull(instance.provideMessageDetailLoader(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
