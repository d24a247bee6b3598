// Stand-in for DBFlow's FlowManager, for running under Robolectric; the app's own store uses
// Android SQLite. Only the members the app calls.
package com.raizlabs.android.dbflow.config;

public final class FlowManager {

    private FlowManager() {
    }

    /**
     * The app declares no DBFlow databases, so there is nothing to open.
     */
    public static void init(FlowConfig flowConfig) {
    }
}
