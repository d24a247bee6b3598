package shared.core.events;

import android.os.Handler;
import android.os.Looper;

import com.galvadex.mpmdagger.models.MessageModel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * In-app live channel for new messages. A posted message reaches every listener registered at
 * delivery time, on the main thread, since listeners update the screen.
 */
public class EventBus {
    private final Set<MessageEventListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void register(MessageEventListener listener) {
        listeners.add(listener);
    }

    public void unregister(MessageEventListener listener) {
        listeners.remove(listener);
    }

    public void post(final MessageModel message) {
        handler.post(() -> {
            for (MessageEventListener listener : listeners)
                listener.addMessage(message);
        });
    }
}
