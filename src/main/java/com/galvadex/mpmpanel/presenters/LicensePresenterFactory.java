/*
 * Adapts PresenterModule.provideThirdPresenter to the Factory interface for LicensePresenter.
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
 * Provider for the LicensePresenter loader from PresenterModule.provideThirdPresenter. Each get()
 * calls presenterProvider.get() again and builds a new loader.
 */
public final class LicensePresenterFactory implements Factory<PresenterLoader<LicensePresenter>> {
    /**
     * Module whose provideThirdPresenter builds the loader; it is reused for every get().
     */
    private final PresenterModule presenterModule;
    /**
     * Asked on each get(), so every loader is built from the factory the provider returns at that
     * time.
     */
    private final Provider<PresenterFactory<LicensePresenter>> presenterProvider;

    public LicensePresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<LicensePresenter>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<LicensePresenter> get() {
        // No caching: each call asks the module again.
        return provideThirdPresenter(this.presenterModule, this.presenterProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static LicensePresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<LicensePresenter>> presenterProvider) {
        return new LicensePresenterFactory(presenterModule, presenterProvider);
    }

    /**
     * A null loader from the module throws NullPointerException here instead of reaching the
     * caller.
     */
    public static PresenterLoader<LicensePresenter> provideThirdPresenter(PresenterModule presenterModule, PresenterFactory<LicensePresenter> presenterFactory) {
        // The message states that provideThirdPresenter must not return null for this binding.
        return Preconditions.checkNotNull(presenterModule.provideThirdPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
