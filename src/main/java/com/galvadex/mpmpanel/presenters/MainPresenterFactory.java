package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the MainPresenter2 loader from PresenterModule.provideMainPresenter. Each get()
 * calls presenterProvider.get() again and builds a new loader.
 */
public final class MainPresenterFactory implements Factory<PresenterLoader<MainPresenter2>> {
    private final PresenterModule presenterModule;
    private final Provider<PresenterFactory<MainPresenter2>> presenterProvider;

    public MainPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<MainPresenter2>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<MainPresenter2> get() {
        return provideMainPresenter(this.presenterModule, this.presenterProvider.get());
    }

    public static MainPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<MainPresenter2>> presenterProvider) {
        return new MainPresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<MainPresenter2> provideMainPresenter(PresenterModule presenterModule, PresenterFactory<MainPresenter2> presenterFactory) {
        return Preconditions.checkNotNull(presenterModule.provideMainPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
