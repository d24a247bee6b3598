package app.panel.injectors;

import com.galvadex.mpmpanel.ui.MainActivity;

/**
 * Fills the injected members of the given MainActivity.
 */
public interface MainActivityInjector {
    void inject(MainActivity activity);
}
