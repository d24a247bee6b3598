/*
 * Makes credentials presenters from the one AppConfig captured at construction.
 */
package com.galvadex.mpmpanel.presenters.factory;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.CredentialsPresenter;

/**
 * Declared against the raw PresenterFactory, so the CredentialsPresenter return type is visible
 * only through this class's own create().
 */
public class ConfigPresenterFactory implements PresenterFactory {
    private final AppConfig config;

    public ConfigPresenterFactory(AppConfig config) {
        this.config = config;
    }

    @Override
    public CredentialsPresenter create() {
        return new CredentialsPresenter(config);
    }
}
