package app.panel.injectors;

import com.galvadex.mpmpanel.ui.HtmlScreenActivity;

/**
 * Fills the injected members of the given HtmlScreenActivity.
 */
public interface HtmlScreenActivityInjector {
    void inject(HtmlScreenActivity activity);
}
