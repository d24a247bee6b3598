package app.panel.injectors;

import com.galvadex.mpmpanel.ui.LicenseActivity;

/**
 * Fills the injected members of the given LicenseActivity.
 */
public interface LicenseActivityInjector {
    void inject(LicenseActivity activity);
}
