/*
 * Bridges the measurement library's service events to the greenrobot EventBus. attachToLibrary
 * registers this object through MobilePeopleMeter.init. The library's callbacks then arrive in
 * callBack, which reads the event id from the first argument and posts the matching BusEvents
 * object.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import app.injection.ServiceEventHandlerProvider;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmlib.service.ServiceEvents;
import com.galvadex.mpmlib.util.ReflectionProxyListener;
import com.galvadex.mpmpanel.app.bus.BusEvents;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the library's service events, called as onServiceEvent(int event, Object arg), and
 * posts the ones the screens follow on the bus. Other events are dropped.
 */
public class ServiceEventBusHandler extends ReflectionProxyListener implements ServiceEventHandlerProvider {
  private final Context context;
  private final EventBus eventBus;

  public ServiceEventBusHandler(Context context, EventBus eventBus) {
    this.context = context;
    this.eventBus = eventBus;
  }

  @Override
  public void attachToLibrary() {
    // Hands this handler to the library as its listener, together with the context it was built
    // with.
    MobilePeopleMeter.init(context, this);
  }

  @Override
  protected Object callBack(Method method, Object[] args) {
    // The first argument is cast to Integer and unboxed, so it must be a non-null event id; ids
    // not listed below post nothing.
    switch ((Integer) args[0]) {
      case ServiceEvents.EVENT_BOUND_TO_SERVICE:
        eventBus.post(new BusEvents.ServiceBoundEvent());
        break;
      case ServiceEvents.EVENT_LIBRARY_INITIALISED:
        eventBus.post(new BusEvents.LibraryInitialised());
        break;
      case ServiceEvents.EVENT_UPLOAD_STARTED:
        eventBus.post(new BusEvents.UploadStartedEvent());
        break;
      case ServiceEvents.EVENT_FILES_UPLOADED:
        // Success and failure share UploadFinishedEvent: success posts error 0, and
        // EVENT_ERROR_UPLOAD_FAILED posts the reason taken from the second argument.
        eventBus.post(new BusEvents.UploadFinishedEvent(0));
        break;
      case ServiceEvents.EVENT_ERROR_UPLOAD_FAILED:
        eventBus.post(new BusEvents.UploadFinishedEvent((Integer) args[1]));
        break;
      case ServiceEvents.EVENT_FILE_COUNT_HAS_CHANGED:
        // The second argument is the new file count and must be an Integer.
        eventBus.post(new BusEvents.FilesCountChangedEvent((Integer) args[1]));
        break;
      case ServiceEvents.EVENT_START_GEN_APP_REPORT:
        eventBus.post(new BusEvents.AppReportEvent(true));
        break;
      case ServiceEvents.EVENT_STOP_GEN_APP_REPORT:
        eventBus.post(new BusEvents.AppReportEvent(false));
        break;
    }
    return null;
  }
}
