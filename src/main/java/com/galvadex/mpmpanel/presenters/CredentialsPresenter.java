package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmlib.MobilePeopleMeter;

/**
 * Presenter of the about screen. It holds nothing, so detaching and destroying leave nothing to
 * release.
 */
public class CredentialsPresenter implements Presenter<CredentialsView> {
    private final AppConfig config;

    public CredentialsPresenter(AppConfig config) {
        this.config = config;
    }

    @Override
    public void attachView(CredentialsView view) {
        view.displayCredentials(config.getDeviceId(), MobilePeopleMeter.getDeviceModel());
    }

    @Override
    public void detachView() {
    }

    @Override
    public void destroy() {
    }
}
