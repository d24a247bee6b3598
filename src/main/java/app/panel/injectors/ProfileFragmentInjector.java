package app.panel.injectors;

import com.galvadex.mpmpanel.ui.ProfileFragment;

/**
 * Fills the injected members of the given ProfileFragment.
 */
public interface ProfileFragmentInjector {
    void inject(ProfileFragment fragment);
}
