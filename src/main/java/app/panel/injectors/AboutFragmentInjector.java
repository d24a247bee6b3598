package app.panel.injectors;

import com.galvadex.mpmpanel.ui.AboutFragment;

/**
 * Fills the injected members of the given AboutFragment.
 */
public interface AboutFragmentInjector {
    void inject(AboutFragment fragment);
}
