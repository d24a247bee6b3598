/*
 * This adapts Session construction to Dagger's Provider interface: create wraps the handler
 * provider, and get passes a fresh handler from it to newInstance, which calls the Session
 * constructor.
 */
package lib.base.app.injection;

import app.injection.ServiceEventHandlerProvider;
import app.injection.Session;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new Session over the current service event handler.
 */
public final class SessionFactory implements Factory<Session> {
  private final Provider<ServiceEventHandlerProvider> serviceEventHandlerProvider;

  public SessionFactory(Provider<ServiceEventHandlerProvider> serviceEventHandlerProvider) {
    this.serviceEventHandlerProvider = serviceEventHandlerProvider;
  }

  @Override
  public Session get() {
    // Nothing is cached here, so two get calls produce two Session objects; single-instance
    // scoping has to wrap this factory.
    return newInstance(serviceEventHandlerProvider.get());
  }

  public static SessionFactory create(Provider<ServiceEventHandlerProvider> serviceEventHandlerProvider) {
    return new SessionFactory(serviceEventHandlerProvider);
  }

  public static Session newInstance(ServiceEventHandlerProvider serviceEventHandler) {
    return new Session(serviceEventHandler);
  }
}
