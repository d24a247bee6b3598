/*
 * Adapts PresenterModule.provideFirstPresenter to the Factory interface. get() pulls a
 * PresenterFactory from the provider and hands it, with the module, to the static method, which
 * turns a null loader into an exception.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the HtmlContentPresenter loader from PresenterModule.provideFirstPresenter. Each
 * get() calls presenterProvider.get() again and builds a new loader.
 */
public final class HtmlScreenPresenterFactory implements Factory<PresenterLoader<HtmlContentPresenter>> {
    /**
     * Module whose provideFirstPresenter builds the loader; it is kept for every get().
     */
    private final PresenterModule presenterModule;
    /**
     * Asked once per get(), so the loader is built from whatever factory the provider returns at
     * that moment.
     */
    private final Provider<PresenterFactory<HtmlContentPresenter>> presenterProvider;

    public HtmlScreenPresenterFactory(PresenterModule presenterModule, Provider<PresenterFactory<HtmlContentPresenter>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<HtmlContentPresenter> get() {
        // No caching here: two calls give two loaders unless the module itself returns the same
        // one.
        return provideFirstPresenter(this.presenterModule, this.presenterProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor.
     */
    public static HtmlScreenPresenterFactory create(PresenterModule presenterModule, Provider<PresenterFactory<HtmlContentPresenter>> presenterProvider) {
        return new HtmlScreenPresenterFactory(presenterModule, presenterProvider);
    }

    /**
     * Checks the module's result and throws NullPointerException with the message when it is null.
     */
    public static PresenterLoader<HtmlContentPresenter> provideFirstPresenter(PresenterModule presenterModule, PresenterFactory<HtmlContentPresenter> presenterFactory) {
        // The message states that provideFirstPresenter must not return null for this binding.
        return Preconditions.checkNotNull(presenterModule.provideFirstPresenter(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
