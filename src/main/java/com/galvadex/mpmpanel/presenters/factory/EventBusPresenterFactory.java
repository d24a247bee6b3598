/*
 * Builds HTML content presenters. It keeps a login repository, an InetSource and an event bus from
 * its constructor, and each create() call hands those same references to a new
 * HtmlContentPresenterImpl.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenter;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class EventBusPresenterFactory implements PresenterFactory<HtmlContentPresenter> {
    private final LoginRepository repository;
    private final EventBus eventBus;
    private final InetSource dataSource;

    /**
     * The parameter order is repository, data source, bus, and the module follows it; the fields
     * are assigned in a different order, which has no effect.
     */
    public EventBusPresenterFactory(LoginRepository repository, InetSource dataSource, EventBus eventBus) {
        this.repository = repository;
        this.eventBus = eventBus;
        this.dataSource = dataSource;
    }

    @Override
    public HtmlContentPresenter create() {
        return new HtmlContentPresenterImpl(repository, dataSource, eventBus);
    }
}
