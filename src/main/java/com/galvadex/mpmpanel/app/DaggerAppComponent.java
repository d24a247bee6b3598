/*
 * Builds the app-wide dependency graph and returns per-screen injectors that set presenter loaders
 * and shared services on activities and fragments. The Builder checks two required modules,
 * defaults the rest, and passes them to the constructor. The constructor's initialize() wraps each
 * dependency in a DoubleCheck provider, so each object is created once per component, on first
 * use. Each injector method returns a new inner subcomponent that reads those shared providers and
 * adds its own presenter factory and loader providers. inject() then sets the loader as a Lazy and
 * fetches any other services at once.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;

import com.galvadex.misc.Utils;
import com.galvadex.misc.UtilsFactory;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.app.config.AppConfigModule;
import com.galvadex.mpmpanel.app.config.AppConfigModuleFactory;
import com.galvadex.mpmpanel.presenters.AboutPresenterFactory;
import com.galvadex.mpmpanel.presenters.HtmlContentPresenter;
import com.galvadex.mpmpanel.presenters.HtmlScreenPresenterFactory;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;
import com.galvadex.mpmpanel.presenters.InfoPresenterFactory;
import com.galvadex.mpmpanel.presenters.LicensePresenter;
import com.galvadex.mpmpanel.presenters.LicensePresenterFactory;
import com.galvadex.mpmpanel.presenters.LoginContract;
import com.galvadex.mpmpanel.presenters.LoginPresenterFactory;
import com.galvadex.mpmpanel.presenters.MainPresenter;
import com.galvadex.mpmpanel.presenters.MainPresenterFactory;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.StartPresenter;
import com.galvadex.mpmpanel.presenters.ProfilePresenterFactory;
import com.galvadex.mpmpanel.presenters.factory.AppPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.ConfigEventBusPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.ConfigPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.DataEventBusPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.DetailPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.EventBusPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.LoginPresenterProviderFactory;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;
import com.galvadex.mpmpanel.presenters.mappers.ResponseModelMapper;
import com.galvadex.mpmpanel.presenters.mappers.ResponseModelMapperFactory;
import com.galvadex.mpmpanel.ui.AboutFragment;
import com.galvadex.mpmpanel.ui.HtmlScreenActivity;
import com.galvadex.mpmpanel.ui.InfoFragment;
import com.galvadex.mpmpanel.ui.InfoFragment_MembersInjector;
import com.galvadex.mpmpanel.ui.LicenseActivity;
import com.galvadex.mpmpanel.ui.LicenseActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.LoginActivity;
import com.galvadex.mpmpanel.ui.LoginActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.MainActivity_MembersInjector;
import com.galvadex.mpmpanel.ui.ProfileFragment;
import com.galvadex.net.mpm.MPMApi;
import com.galvadex.net.mpm.MPMApiModule;
import com.galvadex.net.mpm.MPMApiModule_ProvideMPMApiClientFactory;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.MPMApiWrapper_Factory;
import com.galvadex.net.mpm.OperatorApi;
import com.galvadex.net.mpm.OperatorApiModule;
import com.galvadex.net.mpm.OperatorApiModule_ProvideOperatorApiClientFactory;
import com.galvadex.net.mpm.OperatorApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper_Factory;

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
import app.injection.ServiceEventHandlerProvider;
import app.injection.Session;
import lib.base.app.injection.SessionFactory;
import lib.base.app.injection.bus.EventBusFactory;
import lib.base.app.injection.bus.EventBusModule;
import app.panel.injectors.AboutFragmentInjector;
import app.panel.injectors.HtmlScreenActivityInjector;
import app.panel.injectors.InfoFragmentInjector;
import app.panel.injectors.LicenseActivityInjector;
import app.panel.injectors.LoginActivityInjector;
import app.panel.injectors.MainActivityInjector;
import app.panel.injectors.ProfileFragmentInjector;
import app.login.remote.LoginRepository;
import app.login.remote.LoginRepositoryFactory;
import app.login.remote.LoginRepositoryModule;

import org.greenrobot.eventbus.EventBus;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of the graph: the settings, encryptor, app config, preferences holder, utils and
   * service-handler providers all take the context through this field.
   */
  private Provider<Context> contextProvider;

  /**
   * The presenter factories of every subcomponent except About read this bus, and Login, Info and
   * Main also inject it directly into the view.
   */
  private Provider<EventBus> eventBusProvider;

  private Provider<OperatorApi> operatorApiProvider;

  private Provider<MPMApi> mpmApiProvider;

  private Provider<OperatorApiWrapper> operatorApiWrapperProvider;

  private Provider<MPMApiWrapper> mpmApiWrapperProvider;

  /**
   * Only the login repository consumes this mapper.
   */
  private Provider<ResponseModelMapper> responseModelMapperProvider;

  private Provider<AppSettings> settingsProvider;

  /**
   * Shared by the login repository and by the Profile and Main presenter factories.
   */
  private Provider<MpmPreferencesAccessor> preferencesAccessorProvider;

  private Provider<RsaEncryptor> rsaEncryptorProvider;

  /**
   * Read by every subcomponent except the HTML screen's, and by the repository and utils
   * providers.
   */
  private Provider<AppConfig> appConfigProvider;

  /**
   * Central data dependency. It is fed by both API wrappers, the mapper, settings, preferences
   * accessor, encryptor and config, and it is used by every subcomponent except About.
   */
  private Provider<LoginRepository> loginRepositoryProvider;

  /**
   * Used by the Login, Main, HTML screen and License presenter factories; its module is one of the
   * two the Builder requires.
   */
  private Provider<InetSource> inetSourceProvider;

  private Provider<PreferencesHolder> preferencesHolderProvider;

  /**
   * Injected into the login activity and passed to its presenter factory; no other subcomponent
   * here reads it.
   */
  private Provider<Utils> utilsProvider;

  /**
   * Built from the AppServiceFactory module with the context and event bus; the session provider
   * is its only consumer in this class.
   */
  private Provider<ServiceEventHandlerProvider> serviceEventHandlerProvider;

  /**
   * Shared by the Profile and Main presenter factories, so the first get() from either also
   * creates the service handler behind it.
   */
  private Provider<Session> sessionProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already validated or defaulted
   * every module argument.
   */
  private DaggerAppComponent(
      AppContextHolder contextHolderParam,
      LoginRepositoryModule loginRepositoryModuleParam,
      InetModule inetModuleParam,
      EventBusModule eventBusModuleParam,
      MPMApiModule mPMApiModuleParam,
      OperatorApiModule operatorApiModuleParam,
      AppConfigModule appConfigModuleParam,
      AppServiceFactory appServiceFactoryParam) {

    // All wiring happens at construction, but no dependency instance is created yet, because
    // DoubleCheck defers each underlying factory until the first get().
    initialize(
        contextHolderParam,
        loginRepositoryModuleParam,
        inetModuleParam,
        eventBusModuleParam,
        mPMApiModuleParam,
        operatorApiModuleParam,
        appConfigModuleParam,
        appServiceFactoryParam);
  }

  /**
   * Callers must set contextHolder and inetModule on the returned Builder before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the provider fields in dependency order. A factory captures the provider fields it
   * needs when create() runs, so a field assigned after its consumer would be captured as null.
   * DoubleCheck.provider makes each field a memoizing, thread-safe provider, so one component
   * yields one instance of each dependency across all its subcomponents.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppContextHolder contextHolderParam,
      final LoginRepositoryModule loginRepositoryModuleParam,
      final InetModule inetModuleParam,
      final EventBusModule eventBusModuleParam,
      final MPMApiModule mPMApiModuleParam,
      final OperatorApiModule operatorApiModuleParam,
      final AppConfigModule appConfigModuleParam,
      final AppServiceFactory appServiceFactoryParam) {

    // Must come first because the settings, encryptor, app config, preferences holder, utils and
    // service-handler factories below all take it.
    this.contextProvider =
        DoubleCheck.provider(ContextProviderFactory.create(contextHolderParam));

    this.mpmApiProvider =
        DoubleCheck.provider(MPMApiModule_ProvideMPMApiClientFactory.create(mPMApiModuleParam));

    // The client provider is assigned just above, because this wrapper factory captures it.
    this.mpmApiWrapperProvider =
        DoubleCheck.provider(MPMApiWrapper_Factory.create(mpmApiProvider));

    this.operatorApiProvider =
        DoubleCheck.provider(OperatorApiModule_ProvideOperatorApiClientFactory.create(operatorApiModuleParam));

    // Same ordering rule as the other API: the client provider must exist before its wrapper is
    // wired.
    this.operatorApiWrapperProvider =
        DoubleCheck.provider(OperatorApiWrapper_Factory.create(operatorApiProvider));

    // This factory has no inputs and is obtained through getInstance() rather than create().
    this.responseModelMapperProvider =
        DoubleCheck.provider(ResponseModelMapperFactory.getInstance());

    this.settingsProvider =
        DoubleCheck.provider(AppSettingsFactory.create(contextProvider));

    // Needs no other provider, so its position only matters relative to the login repository
    // below.
    this.preferencesAccessorProvider =
        DoubleCheck.provider(MpmPreferencesAccessorFactory.create());

    this.rsaEncryptorProvider =
        DoubleCheck.provider(RsaEncryptorFactory.create(contextProvider));

    this.appConfigProvider =
        DoubleCheck.provider(AppConfigModuleFactory.create(appConfigModuleParam, contextProvider));

    // Takes seven providers plus its module, all assigned above; moving this block earlier would
    // hand null providers to the factory.
    this.loginRepositoryProvider =
        DoubleCheck.provider(
            LoginRepositoryFactory.create(
                loginRepositoryModuleParam,
                mpmApiWrapperProvider,
                operatorApiWrapperProvider,
                responseModelMapperProvider,
                settingsProvider,
                preferencesAccessorProvider,
                rsaEncryptorProvider,
                appConfigProvider));

    // Needs only its module, which build() guarantees is non-null.
    this.inetSourceProvider =
        DoubleCheck.provider(InetSourceFactory.create(inetModuleParam));

    this.preferencesHolderProvider =
        DoubleCheck.provider(PreferencesProviderFactory.create(contextProvider));

    // Depends on the preferences holder assigned just above and on app config, so both must
    // precede it.
    this.utilsProvider =
        DoubleCheck.provider(UtilsFactory.create(contextProvider, preferencesHolderProvider, appConfigProvider));

    // Assigned late but still before the service handler, the only provider in this method that
    // takes the bus.
    this.eventBusProvider =
        DoubleCheck.provider(EventBusFactory.create(eventBusModuleParam));

    // Combines the AppServiceFactory module with the context and bus providers; the handler it
    // yields is the session's only input.
    this.serviceEventHandlerProvider =
        DoubleCheck.provider(EventHandlerFactory.create(appServiceFactoryParam, contextProvider, eventBusProvider));

    // Last assignment, since it depends on the service-handler provider set just before it.
    this.sessionProvider =
        DoubleCheck.provider(SessionFactory.create(serviceEventHandlerProvider));
  }

  /**
   * Returns the one context instance held by the memoized provider; repeated calls return the same
   * object.
   */
  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  /**
   * Each call builds a new subcomponent. Its presenter factory and loader are memoized per
   * injector instance, while all app-level services stay shared with the enclosing component. A
   * null module throws NullPointerException before construction.
   */
  @Override
  public ProfileFragmentInjector profileFragmentInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new ProfileFragmentSubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Same pattern as the other injector methods. Both modules are null-checked, and a fresh
   * subcomponent owns the login presenter's factory and loader.
   */
  @Override
  public LoginActivityInjector loginActivityInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new LoginActivitySubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Returns a new Info subcomponent; calling this twice gives two separate presenter loaders over
   * the same shared repository, config and bus.
   */
  @Override
  public InfoFragmentInjector infoFragmentInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new InfoFragmentSubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Returns a new Main subcomponent wired to the shared repository, inet source, config, bus,
   * session and preferences accessor.
   */
  @Override
  public MainActivityInjector mainActivityInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new MainActivitySubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Returns a new HTML screen subcomponent; only its presenter factory reads shared providers.
   */
  @Override
  public HtmlScreenActivityInjector htmlScreenActivityInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new HtmlScreenSubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Returns a new About subcomponent whose presenter factory depends on app config alone.
   */
  @Override
  public AboutFragmentInjector aboutFragmentInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new AboutFragmentSubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Returns a new License subcomponent after the same null checks on both modules.
   */
  @Override
  public LicenseActivityInjector licenseActivityInjector(
      PresenterModule presenterModuleParam,
      PresenterFactoryModule presenterModuleParam2) {

    Preconditions.checkNotNull(presenterModuleParam);
    Preconditions.checkNotNull(presenterModuleParam2);
    return new LicenseActivitySubcomponent(
        presenterModuleParam,
        presenterModuleParam2);
  }

  /**
   * Holds module instances until build(). Only contextHolder and inetModule have setters here, so
   * every other module is always default-constructed.
   */
  public static final class Builder {
    private AppContextHolder contextHolder;

    private LoginRepositoryModule loginRepositoryModule;

    private InetModule inetModule;

    private EventBusModule eventBusModule;

    private MPMApiModule mPMApiModule;

    private OperatorApiModule operatorApiModule;

    private AppConfigModule appConfigModule;

    private AppServiceFactory appServiceFactory;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if contextHolder or inetModule was never set; the other modules
     * fall back to new instances. Example: builder().contextHolder(h).build() fails at the
     * InetModule check before any provider is wired.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(contextHolder, AppContextHolder.class);
      if (loginRepositoryModule == null) {
        this.loginRepositoryModule = new LoginRepositoryModule();
      }
      Preconditions.checkBuilderRequirement(inetModule, InetModule.class);
      if (eventBusModule == null) {
        this.eventBusModule = new EventBusModule();
      }
      if (mPMApiModule == null) {
        this.mPMApiModule = new MPMApiModule();
      }
      if (operatorApiModule == null) {
        this.operatorApiModule = new OperatorApiModule();
      }
      if (appConfigModule == null) {
        this.appConfigModule = new AppConfigModule();
      }
      if (appServiceFactory == null) {
        this.appServiceFactory = new AppServiceFactory();
      }
      return new DaggerAppComponent(
          contextHolder,
          loginRepositoryModule,
          inetModule,
          eventBusModule,
          mPMApiModule,
          operatorApiModule,
          appConfigModule,
          appServiceFactory);
    }

    /**
     * Rejects null at once with NullPointerException, so the check in build() only catches a
     * setter that was never called.
     */
    public Builder contextHolder(AppContextHolder contextHolderParam) {
      this.contextHolder = Preconditions.checkNotNull(contextHolderParam);
      return this;
    }

    /**
     * Required module: without it build() fails, since the inet source provider cannot be created
     * from a default instance here.
     */
    public Builder inetModule(InetModule inetModuleParam) {
      this.inetModule = Preconditions.checkNotNull(inetModuleParam);
      return this;
    }
  }

  /**
   * Inner, non-static class: its initialize() reads the enclosing component's provider fields.
   * These are already assigned, because the component finishes initialize() in its constructor
   * before any injector method can run.
   */
  private final class ProfileFragmentSubcomponent implements ProfileFragmentInjector {
    private Provider<PresenterFactory<MainPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<MainPresenter>> presenterLoaderProvider;

    private ProfileFragmentSubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      // The presenter factory combines repository, config, session, preferences accessor and bus,
      // and must be assigned before the loader below, which captures it.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              AppPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  appConfigProvider,
                  sessionProvider,
                  preferencesAccessorProvider,
                  eventBusProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              ProfilePresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(ProfileFragment fragment) {
      injectProfileFragment(fragment);
    }

    /**
     * Only the presenter loader is injected. DoubleCheck.lazy means the loader and its presenter
     * factory are created on the fragment's first get(), and later get() calls return that same
     * loader.
     */
    private ProfileFragment injectProfileFragment(ProfileFragment instance) {
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      return instance;
    }
  }

  /**
   * Parameterized on LoginContract.LoginPresenter; its factory is the only one that also takes
   * utils.
   */
  private final class LoginActivitySubcomponent implements LoginActivityInjector {
    private Provider<PresenterFactory<LoginContract.LoginPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<LoginContract.LoginPresenter>> presenterLoaderProvider;

    private LoginActivitySubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      // The presenter factory takes repository, inet source, utils, config and bus, all shared
      // from the enclosing component.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              LoginPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  inetSourceProvider,
                  utilsProvider,
                  appConfigProvider,
                  eventBusProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              LoginPresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    /**
     * Apart from the lazy loader, the bus, utils and config are fetched immediately. If this is
     * their first use, the shared singletons are created here.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      LoginActivity_MembersInjector.injectEventBus(
          instance, eventBusProvider.get());

      LoginActivity_MembersInjector.injectUtils(
          instance, utilsProvider.get());

      LoginActivity_MembersInjector.injectAppConfig(
          instance, appConfigProvider.get());

      return instance;
    }
  }

  /**
   * The Info screen's presenter factory uses repository, config and bus, but not the inet source.
   */
  private final class InfoFragmentSubcomponent implements InfoFragmentInjector {
    private Provider<PresenterFactory<ContactsPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<ContactsPresenter>> presenterLoaderProvider;

    private InfoFragmentSubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      this.presenterFactoryProvider =
          DoubleCheck.provider(
              ConfigEventBusPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  appConfigProvider,
                  eventBusProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              InfoPresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(InfoFragment fragment) {
      injectInfoFragment(fragment);
    }

    /**
     * The loader is lazy, while the bus and config are resolved and set during inject().
     */
    private InfoFragment injectInfoFragment(InfoFragment instance) {
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      InfoFragment_MembersInjector.injectEventBus(
          instance, eventBusProvider.get());

      InfoFragment_MembersInjector.injectAppConfig(
          instance, appConfigProvider.get());

      return instance;
    }
  }

  /**
   * Has the widest presenter factory of the subcomponents: six shared providers, including session
   * and preferences accessor.
   */
  private final class MainActivitySubcomponent implements MainActivityInjector {
    private Provider<PresenterFactory<StartPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<StartPresenter>> presenterLoaderProvider;

    private MainActivitySubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      // Using sessionProvider here means the first presenter factory creation may also create the
      // service handler and session.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              DetailPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  inetSourceProvider,
                  appConfigProvider,
                  eventBusProvider,
                  sessionProvider,
                  preferencesAccessorProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              MainPresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Sets the lazy loader first, then resolves the bus and config eagerly.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      MainActivity_MembersInjector.injectEventBus(
          instance, eventBusProvider.get());

      MainActivity_MembersInjector.injectAppConfig(
          instance, appConfigProvider.get());

      return instance;
    }
  }

  /**
   * Its presenter factory reads repository, inet source and bus; the activity receives nothing but
   * the lazy loader.
   */
  private final class HtmlScreenSubcomponent implements HtmlScreenActivityInjector {
    private Provider<PresenterFactory<HtmlContentPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<HtmlContentPresenter>> presenterLoaderProvider;

    private HtmlScreenSubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      this.presenterFactoryProvider =
          DoubleCheck.provider(
              EventBusPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  inetSourceProvider,
                  eventBusProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              HtmlScreenPresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(HtmlScreenActivity activity) {
      injectHtmlScreenActivity(activity);
    }

    private HtmlScreenActivity injectHtmlScreenActivity(HtmlScreenActivity instance) {
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      return instance;
    }
  }

  /**
   * Its factory and loader fields use wildcard presenter types, unlike the other subcomponents.
   */
  private final class AboutFragmentSubcomponent implements AboutFragmentInjector {
    private Provider<PresenterFactory<?>> presenterFactoryProvider;

    private Provider<PresenterLoader<?>> presenterLoaderProvider;

    private AboutFragmentSubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      // Depends only on app config and its module, so creating this presenter factory never
      // touches the repository or network providers.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              ConfigPresenterProviderFactory.create(
                  presenterModuleParam2,
                  appConfigProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              AboutPresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(AboutFragment fragment) {
      injectAboutFragment(fragment);
    }

    private AboutFragment injectAboutFragment(AboutFragment instance) {
      // The cast to raw dagger.Lazy drops the wildcard type argument before the call.
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(
          instance, (dagger.Lazy) DoubleCheck.lazy(presenterLoaderProvider));

      return instance;
    }
  }

  /**
   * Its presenter factory uses repository, inet source and bus; the activity also receives app
   * config.
   */
  private final class LicenseActivitySubcomponent implements LicenseActivityInjector {
    private Provider<PresenterFactory<LicensePresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<LicensePresenter>> presenterLoaderProvider;

    private LicenseActivitySubcomponent(
        PresenterModule presenterModuleParam,
        PresenterFactoryModule presenterModuleParam2) {
      initialize(
          presenterModuleParam,
          presenterModuleParam2);
    }

    private void initialize(
        final PresenterModule presenterModuleParam,
        final PresenterFactoryModule presenterModuleParam2) {

      this.presenterFactoryProvider =
          DoubleCheck.provider(
              DataEventBusPresenterProviderFactory.create(
                  presenterModuleParam2,
                  loginRepositoryProvider,
                  inetSourceProvider,
                  eventBusProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              LicensePresenterFactory.create(
                  presenterModuleParam,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(LicenseActivity activity) {
      injectLicenseActivity(activity);
    }

    /**
     * Sets the lazy loader, then resolves app config immediately.
     */
    private LicenseActivity injectLicenseActivity(LicenseActivity instance) {
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      LicenseActivity_MembersInjector.injectAppConfig(
          instance, appConfigProvider.get());

      return instance;
    }
  }
}
