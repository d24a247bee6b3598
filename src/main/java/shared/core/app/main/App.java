package shared.core.app.main;

import android.app.Application;

import app.injection.AppComponent;
import app.injection.AppContextHolder;
import app.injection.ContextProvider;
import app.injection.DaggerMessagesComponent;

/**
 * Root of the application classes. Builds the messages graph when the process starts.
 */
public class App extends Application {
    private static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerMessagesComponent.builder()
                .contextHolder(new AppContextHolder(this))
                .build();
    }

    /**
     * Returns the messages graph. The type is the common base of the graphs, so that
     * MpmPanelApp.getAppComponent() can hide it with the panel graph; the message screens cast
     * the result to {@link AppComponent}.
     */
    public static ContextProvider getAppComponent() {
        return appComponent;
    }
}
