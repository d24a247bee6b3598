/*
 * Adapts PresenterModule.provideMainPresenter to the Factory interface; the loader it yields is
 * typed for StartPresenter. get() pulls a PresenterFactory from the provider and passes it, with
 * the module, to the static method, which rejects a null loader.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the StartPresenter loader from PresenterModule.provideMainPresenter. Each get()
 * calls presenterProvider.get() again and builds a new loader.
 */
public final class MainPresenterFactory implements Factory<PresenterLoader<StartPresenter>> {
    /**
     * Module whose provideMainPresenter builds the loader.
     */
    private final PresenterModule presenterModule;
    /**
     * Asked on each get(), never stored.
     */
    private final Provider<PresenterFactory<StartPresenter>> presenterProvider;

    public MainPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<StartPresenter>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<StartPresenter> get() {
        // No caching: each call asks the module again.
        return provideMainPresenter(this.presenterModule, this.presenterProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static MainPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<StartPresenter>> presenterProvider) {
        return new MainPresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<StartPresenter> provideMainPresenter(PresenterModule presenterModule, PresenterFactory<StartPresenter> presenterFactory) {
        // A null result from provideMainPresenter throws NullPointerException with this message.
        return Preconditions.checkNotNull(presenterModule.provideMainPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
