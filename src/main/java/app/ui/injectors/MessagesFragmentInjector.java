package app.ui.injectors;

import com.galvadex.mpmdagger.ui.MessagesFragment;

/**
 * Fills the injected members of the given MessagesFragment.
 */
public interface MessagesFragmentInjector {
    void inject(MessagesFragment fragment);
}
