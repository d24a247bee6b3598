package app.injection;

import android.content.Context;

/**
 * Module holding the application context; every component is built with one.
 */
public class AppContextHolder {
    private final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }

    public Context provideContext() {
        return context;
    }
}
