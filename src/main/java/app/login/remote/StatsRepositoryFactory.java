/*
 * Builds a StatsRepository for dependency injection. It stores the module and six providers, and
 * each get() draws one instance from every provider and passes them to
 * StatsRepositoryModule.createRepository, which returns a new StatsRepositoryImpl. A null result
 * is rejected instead of being returned.
 */
package app.login.remote;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.mappers.StatEntryMapper;
import com.galvadex.net.mpm.MPMApiWrapper;

import app.injection.RsaEncryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatsRepositoryFactory implements Factory<StatsRepository> {
  private final StatsRepositoryModule module;

  private final Provider<MPMApiWrapper> mpmApiWrapperProvider;

  private final Provider<StatEntryMapper> statsMapperProvider;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<MpmPreferencesAccessor> tokenStoreProvider;

  private final Provider<RsaEncryptor> signerProvider;

  private final Provider<AppConfig> configProvider;

  public StatsRepositoryFactory(
      StatsRepositoryModule module,
      Provider<MPMApiWrapper> mpmApiWrapperProvider,
      Provider<StatEntryMapper> statsMapperProvider,
      Provider<AppSettings> settingsProvider,
      Provider<MpmPreferencesAccessor> tokenStoreProvider,
      Provider<RsaEncryptor> signerProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.mpmApiWrapperProvider = mpmApiWrapperProvider;
    this.statsMapperProvider = statsMapperProvider;
    this.settingsProvider = settingsProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.signerProvider = signerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public StatsRepository get() {
    // Providers are read on every call, so any reuse of a dependency comes from the providers
    // themselves.
    return provideStatsRepository(module, mpmApiWrapperProvider.get(), statsMapperProvider.get(), settingsProvider.get(), tokenStoreProvider.get(), signerProvider.get(), configProvider.get());
  }

  public static StatsRepositoryFactory create(
      StatsRepositoryModule module,
      Provider<MPMApiWrapper> mpmApiWrapperProvider,
      Provider<StatEntryMapper> statsMapperProvider,
      Provider<AppSettings> settingsProvider,
      Provider<MpmPreferencesAccessor> tokenStoreProvider,
      Provider<RsaEncryptor> signerProvider,
      Provider<AppConfig> configProvider) {
    // Only wraps the module and the providers; nothing is resolved until get() is called.
    return new StatsRepositoryFactory(module, mpmApiWrapperProvider, statsMapperProvider, settingsProvider, tokenStoreProvider, signerProvider, configProvider);
  }

  public static StatsRepository provideStatsRepository(StatsRepositoryModule instance,
      MPMApiWrapper mpmApiWrapper, StatEntryMapper statsMapper, AppSettings settings,
      MpmPreferencesAccessor tokenStore, RsaEncryptor signer, AppConfig config) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(instance.createRepository(mpmApiWrapper, statsMapper, settings, tokenStore, signer, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
