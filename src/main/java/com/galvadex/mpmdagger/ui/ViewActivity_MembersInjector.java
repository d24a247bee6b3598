/*
 * Sets ViewActivity's presenterLoaderLazy field for Dagger. injectMembers wraps the provider in
 * DoubleCheck.lazy and stores the result through the static injectPresenterLoaderLazy, which a
 * component may also call directly. The direct field write compiles only because this class shares
 * ViewActivity's package.
 */
package com.galvadex.mpmdagger.ui;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmdagger.presenters.PresenterLoader;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ViewActivity_MembersInjector<T extends Presenter> implements MembersInjector<ViewActivity<T>> {
    private final Provider<PresenterLoader<T>> presenterLoaderLazyProvider;

    public ViewActivity_MembersInjector(Provider<PresenterLoader<T>> presenterLoaderLazyProvider) {
        this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    }

    public static <T extends Presenter> MembersInjector<ViewActivity<T>> create(Provider<PresenterLoader<T>> presenterLoaderLazyProvider) {
        return new ViewActivity_MembersInjector<T>(presenterLoaderLazyProvider);
    }

    public static <T extends Presenter> void injectPresenterLoaderLazy(ViewActivity<T> instance, Lazy<PresenterLoader<T>> presenterLoaderLazy) {
        instance.presenterLoaderLazy = presenterLoaderLazy;
    }

    @Override
    public void injectMembers(ViewActivity<T> instance) {
        // DoubleCheck.lazy delays the provider call until the first get, then returns that same
        // loader on later calls. A new Lazy is made on every injectMembers call, so each injected
        // activity gets its own.
        injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    }
}
