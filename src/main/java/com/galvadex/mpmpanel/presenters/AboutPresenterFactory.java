/*
 * Dagger factory for the wildcard PresenterLoader binding. It pairs a PresenterModule with a
 * provider of PresenterFactory. On get(), it lets the module wrap the factory that the provider
 * gives into a loader, then checks that the result is not null.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the wildcard PresenterLoader from PresenterModule. Each get() calls
 * presenterProvider.get() again and builds a new loader.
 */
public final class AboutPresenterFactory implements Factory<PresenterLoader<?>> {
    private final PresenterModule presenterModule;
    private final Provider<PresenterFactory<?>> presenterProvider;

    public AboutPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<?>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<?> get() {
        // The provider is read on each call, so the loader wraps whatever PresenterFactory it
        // yields at that moment.
        return provideWildcardPresenter(this.presenterModule, this.presenterProvider.get());
    }

    public static AboutPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<?>> presenterProvider) {
        // Does the same as the constructor; both arguments are stored as given, without null
        // checks.
        return new AboutPresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<?> provideWildcardPresenter(PresenterModule presenterModule, PresenterFactory<?> presenterFactory) {
        // The message states that provideWildcardPresenter must not return null for this binding.
        return Preconditions.checkNotNull(presenterModule.provideWildcardPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
