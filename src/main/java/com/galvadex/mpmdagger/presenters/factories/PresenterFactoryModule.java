/*
 * Builds presenter factories from their dependencies: one for list presenters and one for detail
 * presenters. The detail factory takes no event bus.
 */
package com.galvadex.mpmdagger.presenters.factories;

import app.messages.data.MessageRepository;
import shared.core.events.EventBus;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenter;
import com.galvadex.mpmdagger.presenters.MessageListPresenter;

public class PresenterFactoryModule {

    public PresenterFactory<MessageListPresenter> provideMessageListFactory(MessageRepository repository, EventBus eventBus, AppConfig config) {
        // A new factory on each call; it keeps these three objects for every presenter it creates.
        return new MessageListPresenterFactory(repository, eventBus, config);
    }

    public PresenterFactory<MessageDetailPresenter> provideMessageDetailFactory(MessageRepository repository, AppConfig config) {
        // A new factory on each call, holding the repository and config for its presenters.
        return new MessageDetailPresenterFactory(repository, config);
    }

}
