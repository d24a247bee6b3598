/*
 * Dagger factory that turns AppServiceFactory.createAppService into a ServiceEventHandlerProvider
 * binding. get() resolves the context and bus providers at call time and passes them through
 * provideAppService, which rejects a null result.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import app.injection.ServiceEventHandlerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Every get() asks AppServiceFactory again with the current context and bus; the component wraps
 * it in DoubleCheck.
 */
public final class EventHandlerFactory implements Factory<ServiceEventHandlerProvider> {
  private final AppServiceFactory module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  public EventHandlerFactory(AppServiceFactory module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ServiceEventHandlerProvider get() {
    // Both providers are asked again on every call, and this factory does not store their values.
    return provideAppService(module, contextProvider.get(), eventBusProvider.get());
  }

  public static EventHandlerFactory create(AppServiceFactory module, Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
    return new EventHandlerFactory(module, contextProvider, eventBusProvider);
  }

  public static ServiceEventHandlerProvider provideAppService(AppServiceFactory instance, Context context, EventBus eventBus) {
    // checkNotNull throws a NullPointerException with this message if createAppService returns
    // null, so users of the binding never receive null.
    return Preconditions.checkNotNull(instance.createAppService(context, eventBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
