/*
 * Builds the stats component from an Application, supplying both modules its builder requires, and
 * returns it typed only as a ContextProvider.
 */
package com.galvadex.mpmpanel.app;

import android.app.Application;

import app.messages.data.InetModule;
import app.injection.AppContextHolder;
import app.injection.ContextProvider;

public class StatsComponentFactory {

  public ContextProvider createStatsComponent(Application application) {
    return StatsComponentImpl.builder()
        .inetModule(new InetModule(application))
        .contextHolder(new AppContextHolder(application))
        .build();
  }
}
