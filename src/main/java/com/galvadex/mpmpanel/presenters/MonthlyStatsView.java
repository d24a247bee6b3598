/*
 * Display calls that MonthlyStatsPresenter makes for stats, login, loading, connectivity, empty
 * data and retry states.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmpanel.models.StatEntryModel;
import com.galvadex.mpmpanel.models.StatMonthModel;

import java.util.List;

public interface MonthlyStatsView {

    void displayDeviceID(String id);

    void displayStatMode(MonthlyStatsPresenter.StatMode statMode);
    /**
     * highUsageDays is the count of entries whose percent is above 75.
     */
    void displayMonthStats(List<StatEntryModel> data, StatMonthModel month, int highUsageDays);

    void displayLogin(String login);

    void showLoading();

    void hideLoading();

    void displayNoInet();

    void hideNoInet();

    void displayNoData(StatMonthModel currentMonth);

    void showErrorRetry(StatMonthModel month);
}
