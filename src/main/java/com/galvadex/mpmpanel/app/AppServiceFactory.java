/*
 * Returns the service event handler for the app graph by building a ServiceEventBusHandler from a
 * context and an event bus.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import app.injection.ServiceEventHandlerProvider;

import org.greenrobot.eventbus.EventBus;

public class AppServiceFactory {

  public ServiceEventHandlerProvider createAppService(final Context context, final EventBus eventBus) {
    return new ServiceEventBusHandler(context, eventBus);
  }
}
