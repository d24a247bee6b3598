/*
 * Builds a separate dependency graph for the monthly stats screen and hands out an injector for
 * its fragment. The Builder checks two required modules, defaults the others, and the constructor
 * wires every dependency through DoubleCheck providers, so each is created once per component on
 * first use. The stats repository draws on the API wrapper, entry mapper, settings, preferences
 * accessor, encryptor and config. The inner subcomponent builds its presenter factory and loader
 * from these shared providers, and inject() gives the fragment a lazy loader and eagerly resolved
 * utils.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import com.galvadex.misc.Utils;
import com.galvadex.misc.UtilsFactory;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.app.config.AppConfigModule;
import com.galvadex.mpmpanel.app.config.AppConfigModuleFactory;
import com.galvadex.mpmpanel.presenters.MonthlyStatsContract;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenterFactory;
import com.galvadex.mpmpanel.presenters.MonthlyStatsPresenterModule;
import com.galvadex.mpmpanel.presenters.factory.StatsPresenterFactoryModule;
import com.galvadex.mpmpanel.presenters.factory.StatsPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.mappers.StatEntryMapper;
import com.galvadex.mpmpanel.presenters.mappers.StatEntryMapperFactory;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment;
import com.galvadex.mpmpanel.ui.MonthlyStatsFragment_MembersInjector;
import com.galvadex.net.mpm.MPMApi;
import com.galvadex.net.mpm.MPMApiModule;
import com.galvadex.net.mpm.MPMApiModule_ProvideMPMApiClientFactory;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.MPMApiWrapper_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.messages.data.InetModule;
import app.messages.data.InetSource;
import app.messages.data.InetSourceFactory;
import app.injection.AppContextHolder;
import app.injection.ContextProviderFactory;
import app.injection.PreferencesHolder;
import app.injection.PreferencesProviderFactory;
import app.injection.RsaEncryptor;
import app.injection.RsaEncryptorFactory;
import app.panel.injectors.MonthlyStatsFragmentInjector;
import app.login.remote.StatsRepository;
import app.login.remote.StatsRepositoryFactory;
import app.login.remote.StatsRepositoryModule;

/**
 * Monthly stats flow components
 */
public final class StatsComponentImpl implements StatsComponent {
  /**
   * Root provider: config, settings, encryptor, preferences holder and utils all read the context
   * through it.
   */
  private Provider<Context> contextProvider;

  private Provider<MPMApi> mpmApiProvider;

  private Provider<MPMApiWrapper> mpmApiWrapperProvider;

  /**
   * Consumed only by the stats repository provider.
   */
  private Provider<StatEntryMapper> statEntryMapperProvider;

  private Provider<AppSettings> settingsProvider;

  private Provider<MpmPreferencesAccessor> preferencesAccessorProvider;

  private Provider<RsaEncryptor> rsaEncryptorProvider;

  /**
   * Read by the stats repository, utils and the subcomponent's presenter factory.
   */
  private Provider<AppConfig> appConfigProvider;

  /**
   * Built from the API wrapper, mapper, settings, preferences accessor, encryptor and config; the
   * stats presenter factory reads it.
   */
  private Provider<StatsRepository> statsRepositoryProvider;

  /**
   * Passed to the stats presenter factory; its module is required by the Builder.
   */
  private Provider<InetSource> inetSourceProvider;

  private Provider<PreferencesHolder> preferencesHolderProvider;

  /**
   * Injected into the monthly stats fragment; depends on context, preferences holder and config.
   */
  private Provider<Utils> utilsProvider;

  /**
   * Private, so instances come only from Builder.build() with every module already checked or
   * defaulted.
   */
  private StatsComponentImpl(
      AppContextHolder contextHolderParam,
      StatsRepositoryModule statsRepositoryModuleParam,
      InetModule inetModuleParam,
      MPMApiModule mPMApiModuleParam,
      AppConfigModule appConfigModuleParam) {

    initialize(
        contextHolderParam,
        statsRepositoryModuleParam,
        inetModuleParam,
        mPMApiModuleParam,
        appConfigModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns provider fields in dependency order, because each factory captures the providers it
   * takes at create() time. DoubleCheck makes each one memoizing and thread-safe.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppContextHolder contextHolderParam,
      final StatsRepositoryModule statsRepositoryModuleParam,
      final InetModule inetModuleParam,
      final MPMApiModule mPMApiModuleParam,
      final AppConfigModule appConfigModuleParam) {

    this.contextProvider =
        DoubleCheck.provider(ContextProviderFactory.create(contextHolderParam));

    // Assigned right after the context it depends on, before the repository and utils that take
    // it.
    this.appConfigProvider =
        DoubleCheck.provider(AppConfigModuleFactory.create(appConfigModuleParam, contextProvider));

    this.mpmApiProvider =
        DoubleCheck.provider(MPMApiModule_ProvideMPMApiClientFactory.create(mPMApiModuleParam));

    // The client provider above must exist before this wrapper captures it.
    this.mpmApiWrapperProvider =
        DoubleCheck.provider(MPMApiWrapper_Factory.create(mpmApiProvider));

    this.statEntryMapperProvider =
        DoubleCheck.provider(StatEntryMapperFactory.getInstance());

    this.settingsProvider =
        DoubleCheck.provider(AppSettingsFactory.create(contextProvider));

    this.preferencesAccessorProvider =
        DoubleCheck.provider(MpmPreferencesAccessorFactory.create());

    this.rsaEncryptorProvider =
        DoubleCheck.provider(RsaEncryptorFactory.create(contextProvider));

    // Every one of its six providers is assigned above; reordering this block would capture nulls.
    this.statsRepositoryProvider =
        DoubleCheck.provider(
            StatsRepositoryFactory.create(
                statsRepositoryModuleParam,
                mpmApiWrapperProvider,
                statEntryMapperProvider,
                settingsProvider,
                preferencesAccessorProvider,
                rsaEncryptorProvider,
                appConfigProvider));

    this.inetSourceProvider =
        DoubleCheck.provider(InetSourceFactory.create(inetModuleParam));

    this.preferencesHolderProvider =
        DoubleCheck.provider(PreferencesProviderFactory.create(contextProvider));

    // Comes after the preferences holder and config, which it takes.
    this.utilsProvider =
        DoubleCheck.provider(UtilsFactory.create(contextProvider, preferencesHolderProvider, appConfigProvider));
  }

  /**
   * Returns the one context instance held by the memoized provider.
   */
  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  /**
   * Null-checks both modules, then returns a new subcomponent whose presenter factory and loader
   * are memoized per injector instance.
   */
  @Override
  public MonthlyStatsFragmentInjector monthlyStatsFragmentInjector(
      MonthlyStatsPresenterModule monthlyStatsPresenterModuleParam,
      StatsPresenterFactoryModule statsPresenterFactoryModuleParam) {

    Preconditions.checkNotNull(monthlyStatsPresenterModuleParam);
    Preconditions.checkNotNull(statsPresenterFactoryModuleParam);
    return new MonthlyStatsSubcomponent(
        monthlyStatsPresenterModuleParam,
        statsPresenterFactoryModuleParam);
  }

  /**
   * Only contextHolder and inetModule can be set; the repository, API and config modules are
   * always default-constructed in build().
   */
  public static final class Builder {
    private AppContextHolder contextHolder;

    private StatsRepositoryModule statsRepositoryModule;

    private InetModule inetModule;

    private MPMApiModule mPMApiModule;

    private AppConfigModule appConfigModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if either required module is missing; otherwise fills in
     * defaults and constructs the component.
     */
    public StatsComponent build() {
      Preconditions.checkBuilderRequirement(contextHolder, AppContextHolder.class);
      if (statsRepositoryModule == null) {
        this.statsRepositoryModule = new StatsRepositoryModule();
      }
      Preconditions.checkBuilderRequirement(inetModule, InetModule.class);
      if (mPMApiModule == null) {
        this.mPMApiModule = new MPMApiModule();
      }
      if (appConfigModule == null) {
        this.appConfigModule = new AppConfigModule();
      }
      return new StatsComponentImpl(
          contextHolder,
          statsRepositoryModule,
          inetModule,
          mPMApiModule,
          appConfigModule);
    }

    /**
     * Throws NullPointerException on null, so build() only detects a setter that was never called.
     */
    public Builder contextHolder(AppContextHolder contextHolderParam) {
      this.contextHolder = Preconditions.checkNotNull(contextHolderParam);
      return this;
    }

    public Builder inetModule(InetModule inetModuleParam) {
      this.inetModule = Preconditions.checkNotNull(inetModuleParam);
      return this;
    }
  }

  /**
   * Inner class reading the enclosing component's providers, which are all assigned before any
   * injector method can be called.
   */
  private final class MonthlyStatsSubcomponent implements MonthlyStatsFragmentInjector {
    private Provider<PresenterFactory<MonthlyStatsContract>> presenterFactoryProvider;

    private Provider<PresenterLoader<MonthlyStatsContract>> presenterLoaderProvider;

    private MonthlyStatsSubcomponent(
        MonthlyStatsPresenterModule monthlyStatsPresenterModuleParam,
        StatsPresenterFactoryModule statsPresenterFactoryModuleParam) {
      initialize(
          monthlyStatsPresenterModuleParam,
          statsPresenterFactoryModuleParam);
    }

    private void initialize(
        final MonthlyStatsPresenterModule monthlyStatsPresenterModuleParam,
        final StatsPresenterFactoryModule statsPresenterFactoryModuleParam) {

      // Takes config, stats repository and inet source from the enclosing graph, and must precede
      // the loader that captures it.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              StatsPresenterProviderFactory.create(
                  statsPresenterFactoryModuleParam,
                  appConfigProvider,
                  statsRepositoryProvider,
                  inetSourceProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              MonthlyStatsPresenterFactory.create(
                  monthlyStatsPresenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(MonthlyStatsFragment fragment) {
      injectMonthlyStatsFragment(fragment);
    }

    /**
     * The loader is wrapped in DoubleCheck.lazy, so it is built on the fragment's first get();
     * utils is resolved immediately.
     */
    private MonthlyStatsFragment injectMonthlyStatsFragment(MonthlyStatsFragment instance) {
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      MonthlyStatsFragment_MembersInjector.injectUtils(
          instance, utilsProvider.get());

      return instance;
    }
  }
}
