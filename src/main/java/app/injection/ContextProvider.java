package app.injection;

import android.content.Context;

/**
 * A component that hands out the application context it was built with.
 */
public interface ContextProvider {
    Context getContext();
}
