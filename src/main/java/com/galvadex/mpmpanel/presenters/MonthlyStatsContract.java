/*
 * Presenter for monthly statistics: loads one month's stats and flips between the two statistic
 * modes.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.StatMonthModel;

public interface MonthlyStatsContract extends Presenter<MonthlyStatsView>
{
    void loadMonthStats(StatMonthModel month);

    void toggleStatMode();
}
