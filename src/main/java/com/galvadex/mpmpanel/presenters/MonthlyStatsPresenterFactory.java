/*
 * Dagger-style factory for the monthly stats PresenterLoader: get() takes a PresenterFactory from
 * the provider and hands it to MonthlyStatsPresenterModule.createPresenterProvider.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MonthlyStatsPresenterFactory implements Factory<PresenterLoader<MonthlyStatsContract>> {
    private final MonthlyStatsPresenterModule presenterModule;
    private final Provider<PresenterFactory<MonthlyStatsContract>> presenterProvider;

    public MonthlyStatsPresenterFactory(MonthlyStatsPresenterModule presenterModule, Provider<PresenterFactory<MonthlyStatsContract>> presenterProvider) {
        this.presenterModule = presenterModule;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PresenterLoader<MonthlyStatsContract> get() {
        // Each get() asks the provider again and builds a new loader; nothing is cached here.
        return provideMonthlyStatsPresenter(this.presenterModule, this.presenterProvider.get());
    }

    /**
     * Static creation path, equivalent to calling the constructor.
     */
    public static MonthlyStatsPresenterFactory create(MonthlyStatsPresenterModule presenterModule, Provider<PresenterFactory<MonthlyStatsContract>> presenterProvider) {
        return new MonthlyStatsPresenterFactory(presenterModule, presenterProvider);
    }

    public static PresenterLoader<MonthlyStatsContract> provideMonthlyStatsPresenter(MonthlyStatsPresenterModule presenterModule, PresenterFactory<MonthlyStatsContract> presenterFactory) {
        // A null result from the module throws with this message instead of being returned.
        return Preconditions.checkNotNull(presenterModule.createPresenterProvider(presenterFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
