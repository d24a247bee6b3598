package lib.base.app.injection.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies the bus that screens, presenters and the service event handler share.
 */
public class EventBusModule {
    /**
     * Each call builds a new bus; the component caches the one it asks for.
     */
    public EventBus provideEventBus() {
        return EventBus.builder().build();
    }
}
