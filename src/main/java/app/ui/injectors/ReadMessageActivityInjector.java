package app.ui.injectors;

import com.galvadex.mpmdagger.ui.ReadMessageActivity;

/**
 * Fills the injected members of the given ReadMessageActivity.
 */
public interface ReadMessageActivityInjector {
    void inject(ReadMessageActivity activity);
}
