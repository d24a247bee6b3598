/*
 * Builds monthly statistics presenters. It keeps an AppConfig, a StatsRepository and an
 * InetSource, and on each create() call passes those same references to a new
 * MonthlyStatsPresenter, returned as MonthlyStatsContract.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.StatsRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenter;

public class MonthlyStatsPresenterFactory implements PresenterFactory<MonthlyStatsContract> {
    private final StatsRepository statsRepository;
    private final AppConfig config;
    private final InetSource dataSource;

    /**
     * Config comes first here, unlike the repository-first order of the other factories; the stats
     * module's call matches this order.
     */
    public MonthlyStatsPresenterFactory(AppConfig config, StatsRepository statsRepository, InetSource dataSource) {
        this.statsRepository = statsRepository;
        this.config = config;
        this.dataSource = dataSource;
    }

    @Override
    public MonthlyStatsContract create() {
        return new MonthlyStatsPresenter(config, statsRepository, dataSource);
    }
}
