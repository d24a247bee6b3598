/*
 * This Dagger factory hands bus creation to EventBusModule.provideEventBus and rejects a null
 * result.
 */
package lib.base.app.injection.bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

/**
 * Every get() asks the module again, so each call yields a new bus.
 */
public final class EventBusFactory implements Factory<EventBus> {
  private final EventBusModule module;

  public EventBusFactory(EventBusModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static EventBusFactory create(EventBusModule module) {
    return new EventBusFactory(module);
  }

  public static EventBus provideEventBus(EventBusModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so a
    // bad module fails at injection time.
    return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
