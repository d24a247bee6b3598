/*
 * Builds contacts presenters. It keeps the login repository, app config and event bus given to its
 * constructor, and passes those same three references to a new ContactsPresenterImpl on every
 * create() call.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;
import com.galvadex.mpmpanel.presenters.ContactsPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class ConfigEventBusPresenterFactory implements PresenterFactory<ContactsPresenter> {
    private final LoginRepository repository;
    private final AppConfig config;
    private final EventBus eventBus;

    public ConfigEventBusPresenterFactory(LoginRepository repository, AppConfig config, EventBus eventBus) {
        this.repository = repository;
        this.config = config;
        this.eventBus = eventBus;
    }

    @Override
    public ContactsPresenter create() {
        // Nothing is cached, so two calls give two presenters that share one repository, one
        // config and one bus.
        return new ContactsPresenterImpl(repository, config, eventBus);
    }
}
