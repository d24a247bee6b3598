/*
 * Binds StatsPresenterFactoryModule.provideMonthlyStatsPresenterFactory into Dagger's Factory
 * contract. It holds the stats module and providers for the config, stats repository and
 * InetSource. get() resolves them and forwards them through provideStatsPresenter, which calls the
 * module and rejects null. The static method can be used on its own when the three values are at
 * hand.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.StatsRepository;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatsPresenterProviderFactory implements Factory<PresenterFactory<MonthlyStatsContract>> {
    /**
     * This is the stats module, not the PresenterFactoryModule that the other provider factories
     * hold.
     */
    private final StatsPresenterFactoryModule module;
    private final Provider<AppConfig> configProvider;
    private final Provider<StatsRepository> repositoryProvider;
    private final Provider<InetSource> dataSourceProvider;

    public StatsPresenterProviderFactory(StatsPresenterFactoryModule module, Provider<AppConfig> configProvider, Provider<StatsRepository> repositoryProvider, Provider<InetSource> dataSourceProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.repositoryProvider = repositoryProvider;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static StatsPresenterProviderFactory create(StatsPresenterFactoryModule module, Provider<AppConfig> configProvider, Provider<StatsRepository> repositoryProvider, Provider<InetSource> dataSourceProvider) {
        return new StatsPresenterProviderFactory(module, configProvider, repositoryProvider, dataSourceProvider);
    }

    public static PresenterFactory<MonthlyStatsContract> provideStatsPresenter(StatsPresenterFactoryModule module, AppConfig config, StatsRepository statsRepository, InetSource dataSource) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.provideMonthlyStatsPresenterFactory(config, statsRepository, dataSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<MonthlyStatsContract> get() {
        // All three providers are read on each call; with the module shown, every get() builds a
        // new MonthlyStatsPresenterFactory.
        return provideStatsPresenter(module, configProvider.get(), repositoryProvider.get(), dataSourceProvider.get());
    }
}
