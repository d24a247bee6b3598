/*
 * Fills the injected fields of a MonthlyStatsFragment from two stored providers; create and the
 * constructor only keep them. injectMembers first hands the base ViewFragment a DoubleCheck lazy
 * wrapper around the presenter-loader provider. The loader is therefore fetched only when first
 * requested, and that wrapper reuses it afterwards. It then sets utils with one direct provider
 * call.
 */
package com.galvadex.mpmpanel.ui;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class MonthlyStatsFragment_MembersInjector
    implements MembersInjector<MonthlyStatsFragment> {
  private final Provider<PresenterLoader<MonthlyStatsContract>> presenterLoaderLazyProvider;

  private final Provider<Utils> utilsProvider;

  public MonthlyStatsFragment_MembersInjector(
      Provider<PresenterLoader<MonthlyStatsContract>> presenterLoaderLazyProvider,
      Provider<Utils> utilsProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<MonthlyStatsFragment> create(
      Provider<PresenterLoader<MonthlyStatsContract>> presenterLoaderLazyProvider,
      Provider<Utils> utilsProvider) {
    return new MonthlyStatsFragment_MembersInjector(presenterLoaderLazyProvider, utilsProvider);
  }

  @Override
  public void injectMembers(MonthlyStatsFragment instance) {
    ViewFragment_MembersInjector.injectPresenterLoaderLazy(
        instance, DoubleCheck.lazy(this.presenterLoaderLazyProvider));
    injectUtils(instance, utilsProvider.get());
  }

  /**
   * Assigns the field directly, which works because utils in the fragment has package access.
   */
  public static void injectUtils(MonthlyStatsFragment instance, Utils utils) {
    instance.utils = utils;
  }
}
