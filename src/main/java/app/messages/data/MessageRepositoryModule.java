package app.messages.data;

import app.modules.messages.storage.MessageStore;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.message.MessageMapper;
import com.galvadex.net.mpm.MPMApiWrapper;

/**
 * Builds the repository from its four collaborators; each call returns a new
 * MessageRepositoryImpl.
 */
public class MessageRepositoryModule {
    public MessageRepository createRepository(
            MPMApiWrapper api,
            MessageStore storage,
            MessageMapper mapper,
            AppConfig config) {

        return new MessageRepositoryImpl(api, storage, mapper, config);
    }
}
