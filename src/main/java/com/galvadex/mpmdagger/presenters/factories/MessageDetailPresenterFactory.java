/*
 * Creates detail presenters. Each one receives the repository and config held by this factory, so
 * every presenter shares those two objects.
 */
package com.galvadex.mpmdagger.presenters.factories;

import app.messages.data.MessageRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenter;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenterImpl;

public class MessageDetailPresenterFactory implements PresenterFactory<MessageDetailPresenter> {
    private final MessageRepository repository;
    private final AppConfig config;

    public MessageDetailPresenterFactory(MessageRepository repository, AppConfig config) {
        this.repository = repository;
        this.config = config;
    }

    @Override
    public MessageDetailPresenter create() {
        // Returns a new presenter on every call; PresenterLoader decides when one is needed.
        return new MessageDetailPresenterImpl(repository, config);
    }
}
