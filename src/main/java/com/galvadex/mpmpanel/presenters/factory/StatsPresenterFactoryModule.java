/*
 * Supplies the monthly statistics presenter factory, building a new MonthlyStatsPresenterFactory
 * from the config, stats repository and data source on every call.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.StatsRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;

public class StatsPresenterFactoryModule {
    /**
     * The arguments keep the config-first order of the factory's constructor.
     */
    public PresenterFactory<MonthlyStatsContract> provideMonthlyStatsPresenterFactory(AppConfig config, StatsRepository statsRepository, InetSource dataSource) {
        return new MonthlyStatsPresenterFactory(config, statsRepository, dataSource);
    }
}
