package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the MainPresenter (profile) loader from PresenterModule.provideFourthPresenter. Each
 * get() calls presenterProvider.get() again and builds a new loader.
 */
public final class ProfilePresenterFactory implements Factory<PresenterLoader<MainPresenter>> {
    private final PresenterModule presenterModule;
    private final Provider<PresenterFactory<MainPresenter>> presenterProvider;

    public ProfilePresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<MainPresenter>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<MainPresenter> get() {
        return provideFourthPresenter(this.presenterModule, this.presenterProvider.get());
    }

    public static ProfilePresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<MainPresenter>> presenterProvider) {
        return new ProfilePresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<MainPresenter> provideFourthPresenter(PresenterModule presenterModule, PresenterFactory<MainPresenter> presenterFactory) {
        return Preconditions.checkNotNull(presenterModule.provideFourthPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
