package app.panel.injectors;

import com.galvadex.mpmpanel.ui.InfoFragment;

/**
 * Fills the injected members of the given InfoFragment.
 */
public interface InfoFragmentInjector {
    void inject(InfoFragment fragment);
}
