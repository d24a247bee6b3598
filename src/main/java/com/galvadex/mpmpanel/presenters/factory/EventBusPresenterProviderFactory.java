/*
 * Turns PresenterFactoryModule.provideEventBusPresenter into a Dagger Factory. It stores the
 * module and providers for the login repository, InetSource and event bus. get() resolves them and
 * routes them through provideEventBusPresenterInstance, which calls the module and rejects null.
 * Callers that hold the three values can use that static method without providers.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class EventBusPresenterProviderFactory implements Factory<PresenterFactory<HtmlContentPresenter>> {
    private final PresenterFactoryModule module;
    /**
     * Supplies the LoginRepository handed to the module.
     */
    private final Provider<LoginRepository> viewHostProvider;
    private final Provider<InetSource> dataSourceProvider;
    private final Provider<EventBus> eventBusProvider;

    public EventBusPresenterProviderFactory(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<EventBus> eventBusProvider) {
        this.module = module;
        this.viewHostProvider = viewHostProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static EventBusPresenterProviderFactory create(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<EventBus> eventBusProvider) {
        return new EventBusPresenterProviderFactory(module, viewHostProvider, dataSourceProvider, eventBusProvider);
    }

    public static PresenterFactory<HtmlContentPresenter> provideEventBusPresenterInstance(PresenterFactoryModule module, LoginRepository loginRepository, InetSource dataSource, EventBus eventBus) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideEventBusPresenter(loginRepository, dataSource, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<HtmlContentPresenter> get() {
        // Every call reads all three providers afresh; with the module shown, each get() creates a
        // new EventBusPresenterFactory.
        return provideEventBusPresenterInstance(module, viewHostProvider.get(), dataSourceProvider.get(), eventBusProvider.get());
    }
}
