package app.injection;

import app.messages.data.MessageRepository;
import app.ui.injectors.MessagesFragmentInjector;
import app.ui.injectors.ReadMessageActivityInjector;
import shared.core.events.EventBus;

import com.galvadex.mpmdagger.presenters.PresenterLoaderModule;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactoryModule;
import com.galvadex.mpmdagger.presenters.message.RemoteMessageMapper;

/**
 * Messages graph: the list and read screens, and what the push service needs to store a message,
 * show it and hand it to a live list.
 */
public interface AppComponent extends ContextProvider {
    /**
     * Returns a new injector on each call. Both modules must be non-null.
     */
    MessagesFragmentInjector messagesFragmentComponent(
            PresenterLoaderModule presenterLoaderModule,
            PresenterFactoryModule presenterFactoryModule);

    ReadMessageActivityInjector readMessageActivityComponent(
            PresenterLoaderModule presenterLoaderModule,
            PresenterFactoryModule presenterFactoryModule);

    MessageRepository messageRepository();

    RemoteMessageMapper remoteMessageMapper();

    EventBus eventBus();
}
