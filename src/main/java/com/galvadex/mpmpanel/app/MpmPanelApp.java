package com.galvadex.mpmpanel.app;

import com.google.firebase.FirebaseApp;

import app.injection.AppContextHolder;
import app.injection.BaseApplication;
import app.injection.ContextProvider;
import app.messages.data.InetModule;

/**
 * The application. Besides the messages graph built by its base, it builds the panel graph and
 * the monthly stats graph once per process.
 */
public class MpmPanelApp extends BaseApplication {
  private static MpmPanelApp instance;

  private static AppComponent appComponent;

  private static ContextProvider component;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // the push topics need the default FirebaseApp; no init provider is merged into the manifest
    FirebaseApp.initializeApp(this);
    appComponent = DaggerAppComponent.builder()
        .contextHolder(new AppContextHolder(this))
        .inetModule(new InetModule(this))
        .build();
    component = new StatsComponentFactory().createStatsComponent(this);
  }

  public static MpmPanelApp getInstance() {
    return instance;
  }

  /**
   * The panel graph.
   */
  public static AppComponent getAppComponent() {
    return appComponent;
  }

  /**
   * The monthly stats graph; MonthlyStatsFragment casts it to {@link StatsComponent}.
   */
  public static ContextProvider getComponent() {
    return component;
  }
}
