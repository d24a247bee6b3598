/*
 * Supplies the factory for list presenters. The factory comes from PresenterFactoryModule and is
 * built from a repository, an event bus and a config taken from the injected providers. get()
 * pulls all three values and passes them to the static proxy method. That method throws a
 * NullPointerException with the given message when the module returns null.
 */
package com.galvadex.mpmdagger.presenters.factories;

import app.messages.data.MessageRepository;
import shared.core.events.EventBus;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageListFactoryProvider implements Factory<PresenterFactory<MessageListPresenter>> {
    private final PresenterFactoryModule module;
    private final Provider<MessageRepository> repositoryProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<AppConfig> configProvider;

    public MessageListFactoryProvider(PresenterFactoryModule module,
                                            Provider<MessageRepository> repositoryProvider,
                                            Provider<EventBus> eventBusProvider,
                                            Provider<AppConfig> configProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.eventBusProvider = eventBusProvider;
        this.configProvider = configProvider;
    }

    @Override
    public PresenterFactory<MessageListPresenter> get() {
        // Every provider is queried on each call, so each get() builds a new factory.
        return proxyProvideMessageListFactory(module, repositoryProvider.get(), eventBusProvider.get(), configProvider.get());
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static MessageListFactoryProvider create(PresenterFactoryModule module, Provider<MessageRepository> repositoryProvider, Provider<EventBus> eventBusProvider, Provider<AppConfig> configProvider) {
        return new MessageListFactoryProvider(module, repositoryProvider, eventBusProvider, configProvider);
    }

    /**
     * Lets callers build the factory directly from a module, a repository, an event bus and a
     * config.
     */
    public static PresenterFactory<MessageListPresenter> proxyProvideMessageListFactory(PresenterFactoryModule instance, MessageRepository repository, EventBus eventBus, AppConfig config) {
        return Preconditions.checkNotNull(instance.provideMessageListFactory(repository, eventBus, config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
