// Stand-in for DBFlow's FlowConfig, for running under Robolectric; the app's own store uses
// Android SQLite. Only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    public static class Builder {

        /**
         * FlowManager.init opens nothing, so the context is not kept.
         */
        public Builder(Context context) {
        }

        public FlowConfig build() {
            return new FlowConfig();
        }
    }
}
