package app.injection;

import shared.core.app.main.App;

/**
 * Keeps the flag for the one-time setup that MainActivity runs on its first default screen.
 */
public class BaseApplication extends App {
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
