package com.galvadex.mpmpanel.app.config;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

/**
 * Builds the AppConfig over the application context.
 */
public class AppConfigModule {
    public AppConfig provideAppConfig(Context context) {
        return new AppConfig(context);
    }
}
