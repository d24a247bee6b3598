/*
 * Adapts PresenterModule.provideLoginPresenter to the Factory interface for
 * LoginContract.LoginPresenter. get() pulls a PresenterFactory from the provider and passes it,
 * with the module, to the static method, which rejects a null loader.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the LoginContract.LoginPresenter loader from PresenterModule.provideLoginPresenter.
 * Each get() calls presenterProvider.get() again and builds a new loader.
 */
public final class LoginPresenterFactory implements Factory<PresenterLoader<LoginContract.LoginPresenter>> {
    /**
     * Module whose provideLoginPresenter builds the loader; it is reused for every get().
     */
    private final PresenterModule presenterModule;
    /**
     * Asked on each get(), so every loader is built from the factory the provider returns at that
     * time.
     */
    private final Provider<PresenterFactory<LoginContract.LoginPresenter>> presenterProvider;

    public LoginPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<LoginContract.LoginPresenter>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<LoginContract.LoginPresenter> get() {
        // No caching: each call asks the module again.
        return provideLoginPresenter(this.presenterModule, this.presenterProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static LoginPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<LoginContract.LoginPresenter>> presenterProvider) {
        return new LoginPresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<LoginContract.LoginPresenter> provideLoginPresenter(PresenterModule presenterModule, PresenterFactory<LoginContract.LoginPresenter> presenterFactory) {
        // A null result from provideLoginPresenter throws NullPointerException with this message.
        return Preconditions.checkNotNull(presenterModule.provideLoginPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
