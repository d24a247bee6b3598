/*
 * Builds a LoginRepository on demand for dependency injection. It keeps the module and one
 * Provider per dependency. Each get() asks every provider for an instance and passes them, in a
 * fixed order, to the module's createRepository, so each call yields a new LoginRepositoryImpl. A
 * null result from the module is rejected with an exception instead of being returned.
 */
package app.login.remote;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.presenters.mappers.ResponseModelMapper;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper;

import app.injection.RsaEncryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginRepositoryFactory implements Factory<LoginRepository> {
  private final LoginRepositoryModule module;

  private final Provider<MPMApiWrapper> mpmApiWrapperProvider;

  private final Provider<OperatorApiWrapper> operatorApiWrapperProvider;

  private final Provider<ResponseModelMapper> mapperProvider;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<MpmPreferencesAccessor> tokenStoreProvider;

  private final Provider<RsaEncryptor> signerProvider;

  private final Provider<AppConfig> configProvider;

  public LoginRepositoryFactory(
      LoginRepositoryModule module,
      Provider<MPMApiWrapper> mpmApiWrapperProvider,
      Provider<OperatorApiWrapper> operatorApiWrapperProvider,
      Provider<ResponseModelMapper> mapperProvider,
      Provider<AppSettings> settingsProvider,
      Provider<MpmPreferencesAccessor> tokenStoreProvider,
      Provider<RsaEncryptor> signerProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.mpmApiWrapperProvider = mpmApiWrapperProvider;
    this.operatorApiWrapperProvider = operatorApiWrapperProvider;
    this.mapperProvider = mapperProvider;
    this.settingsProvider = settingsProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.signerProvider = signerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public LoginRepository get() {
    // Providers are queried on every call, so whether a dependency is shared or rebuilt is decided
    // by its provider, not here.
    return provideLoginRepository(module, mpmApiWrapperProvider.get(), operatorApiWrapperProvider.get(), mapperProvider.get(), settingsProvider.get(), tokenStoreProvider.get(), signerProvider.get(), configProvider.get());
  }

  /**
   * Static entry point taking the same arguments as the constructor; it only wraps them, and
   * nothing is resolved until get() is called.
   */
  public static LoginRepositoryFactory create(LoginRepositoryModule module,
      Provider<MPMApiWrapper> mpmApiWrapperProvider,
      Provider<OperatorApiWrapper> operatorApiWrapperProvider,
      Provider<ResponseModelMapper> mapperProvider, Provider<AppSettings> settingsProvider,
      Provider<MpmPreferencesAccessor> tokenStoreProvider, Provider<RsaEncryptor> signerProvider,
      Provider<AppConfig> configProvider) {
    return new LoginRepositoryFactory(module, mpmApiWrapperProvider, operatorApiWrapperProvider, mapperProvider, settingsProvider, tokenStoreProvider, signerProvider, configProvider);
  }

  public static LoginRepository provideLoginRepository(LoginRepositoryModule instance,
      MPMApiWrapper mpmApiWrapper, OperatorApiWrapper operatorApiWrapper,
      ResponseModelMapper mapper, AppSettings settings, MpmPreferencesAccessor tokenStore,
      RsaEncryptor signer, AppConfig config) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if
    // createRepository returns null.
    return Preconditions.checkNotNull(instance.createRepository(mpmApiWrapper, operatorApiWrapper, mapper, settings, tokenStore, signer, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
