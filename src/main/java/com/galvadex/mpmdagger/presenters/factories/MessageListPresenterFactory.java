/*
 * Creates list presenters. Each one receives the repository, event bus and config held by this
 * factory, so all presenters it makes share them.
 */
package com.galvadex.mpmdagger.presenters.factories;

import app.messages.data.MessageRepository;
import shared.core.events.EventBus;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageListPresenter;
import com.galvadex.mpmdagger.presenters.MessageListPresenterImpl;

public class MessageListPresenterFactory implements PresenterFactory<MessageListPresenter> {
    private final MessageRepository repository;
    private final EventBus eventBus;
    private final AppConfig config;

    public MessageListPresenterFactory(MessageRepository repository, EventBus eventBus, AppConfig config) {
        this.repository = repository;
        this.eventBus = eventBus;
        this.config = config;
    }

    @Override
    public MessageListPresenter create() {
        // Returns a new presenter on every call; PresenterLoader calls this from onForceLoad.
        return new MessageListPresenterImpl(repository, eventBus, config);
    }
}
