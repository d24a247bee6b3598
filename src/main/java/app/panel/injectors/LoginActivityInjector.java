package app.panel.injectors;

import com.galvadex.mpmpanel.ui.LoginActivity;

/**
 * Fills the injected members of the given LoginActivity.
 */
public interface LoginActivityInjector {
    void inject(LoginActivity activity);
}
