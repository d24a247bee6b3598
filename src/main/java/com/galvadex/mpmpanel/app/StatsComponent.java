/*
 * Declares the monthly stats graph: besides the inherited context access, it returns a fragment
 * injector built from a presenter module and a presenter factory module.
 */
package com.galvadex.mpmpanel.app;

import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenterModule;
import com.galvadex.mpmpanel.presenters.factory.StatsPresenterFactoryModule;

import app.injection.ContextProvider;
import app.panel.injectors.MonthlyStatsFragmentInjector;

/**
 * Components for monthly stats presentation
 */
public interface StatsComponent extends ContextProvider {
  MonthlyStatsFragmentInjector monthlyStatsFragmentInjector(
    MonthlyStatsPresenterModule monthlyStatsPresenterModuleParam,
    StatsPresenterFactoryModule presenterFactoryModuleParam);
}
