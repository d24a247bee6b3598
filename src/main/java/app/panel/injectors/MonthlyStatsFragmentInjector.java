package app.panel.injectors;

import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;

/**
 * Fills the injected members of the given MonthlyStatsFragment.
 */
public interface MonthlyStatsFragmentInjector {
    void inject(MonthlyStatsFragment fragment);
}
