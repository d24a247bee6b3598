package shared.core.events;

import com.galvadex.mpmdagger.models.MessageModel;

/**
 * Receives messages posted on the {@link EventBus} while registered.
 */
public interface MessageEventListener {
    void addMessage(MessageModel message);
}
