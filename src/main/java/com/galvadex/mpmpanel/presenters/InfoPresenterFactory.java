/*
 * Adapts PresenterModule.provideSecondPresenter to the Factory interface for ContactsPresenter.
 * get() pulls a PresenterFactory from the provider and passes it, with the module, to the static
 * method, which rejects a null loader.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the ContactsPresenter loader from PresenterModule.provideSecondPresenter. Each
 * get() calls presenterProvider.get() again and builds a new loader.
 */
public final class InfoPresenterFactory implements Factory<PresenterLoader<ContactsPresenter>>
{
    /**
     * Module whose provideSecondPresenter builds the loader; it is reused for every get().
     */
    private final PresenterModule presenterModule;
    /**
     * Asked on each get(), so every loader is built from the factory the provider returns at that
     * time.
     */
    private final Provider<PresenterFactory<ContactsPresenter>> presenterProvider;

    public InfoPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<ContactsPresenter>> presenterProvider)
    {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<ContactsPresenter> get()
    {
        // No caching: each call asks the module again.
        return provideSecondPresenter(presenterModule, presenterProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static InfoPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<ContactsPresenter>> presenterProvider)
    {
        return new InfoPresenterFactory(presenterModule, presenterProvider);
    }

    /**
     * A null loader from the module throws NullPointerException here instead of reaching the
     * caller.
     */
    public static PresenterLoader<ContactsPresenter> provideSecondPresenter(PresenterModule presenterModule, PresenterFactory<ContactsPresenter> presenterFactory)
    {
        // The message states that provideSecondPresenter must not return null for this binding.
        return Preconditions.checkNotNull(presenterModule.provideSecondPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
