/*
 * Builds license presenters. The constructor keeps a login repository, an InetSource and an event
 * bus, and every create() call hands those same three references to a new LicensePresenterImpl.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.LicensePresenter;
import com.galvadex.mpmpanel.presenters.LicensePresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class DataEventBusPresenterFactory implements PresenterFactory<LicensePresenter> {
    private final LoginRepository repository;
    private final InetSource dataSource;
    private final EventBus eventBus;

    public DataEventBusPresenterFactory(LoginRepository repository, InetSource dataSource, EventBus eventBus) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.eventBus = eventBus;
    }

    @Override
    public LicensePresenter create() {
        // Nothing is cached, so repeated calls return distinct presenters.
        return new LicensePresenterImpl(repository, dataSource, eventBus);
    }
}
