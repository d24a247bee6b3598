/*
 * Supplies the factory for detail presenters. The factory comes from PresenterFactoryModule and is
 * built from a repository and a config taken from the injected providers. get() pulls both values
 * and passes them to the static proxy method. That method throws a NullPointerException with the
 * given message when the module returns null.
 */
package com.galvadex.mpmdagger.presenters.factories;

import app.messages.data.MessageRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageDetailFactoryProvider implements Factory<PresenterFactory<MessageDetailPresenter>> {
    private final PresenterFactoryModule module;
    private final Provider<MessageRepository> repositoryProvider;
    private final Provider<AppConfig> configProvider;

    public MessageDetailFactoryProvider(PresenterFactoryModule module,
                                              Provider<MessageRepository> repositoryProvider,
                                              Provider<AppConfig> configProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    @Override
    public PresenterFactory<MessageDetailPresenter> get() {
        // Both providers are queried on each call, so every get() builds a new factory.
        return proxyProvideMessageDetailFactory(module, repositoryProvider.get(), configProvider.get());
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static MessageDetailFactoryProvider create(PresenterFactoryModule module, Provider<MessageRepository> repositoryProvider, Provider<AppConfig> configProvider) {
        return new MessageDetailFactoryProvider(module, repositoryProvider, configProvider);
    }

    /**
     * Lets callers build the factory directly from a module, a repository and a config.
     */
    public static PresenterFactory<MessageDetailPresenter> proxyProvideMessageDetailFactory(PresenterFactoryModule instance, MessageRepository repository, AppConfig config) {
        return Preconditions.checkNotNull(instance.provideMessageDetailFactory(repository, config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
