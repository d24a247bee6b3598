package app.messages.data;

import app.modules.messages.storage.MessageStore;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.message.MessageMapper;
import com.galvadex.net.mpm.MPMApiWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Nothing is cached: each get() pulls fresh dependencies from the four providers and builds a new
 * repository.
 */
public final class MessageRepositoryFactory implements Factory<MessageRepository> {
  private final MessageRepositoryModule module;

  private final Provider<MPMApiWrapper> apiProvider;

  private final Provider<MessageStore> storageProvider;

  private final Provider<MessageMapper> mapperProvider;

  private final Provider<AppConfig> configProvider;

  public MessageRepositoryFactory(
      MessageRepositoryModule module,
      Provider<MPMApiWrapper> apiProvider,
      Provider<MessageStore> storageProvider,
      Provider<MessageMapper> mapperProvider,
      Provider<AppConfig> configProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.storageProvider = storageProvider;
    this.mapperProvider = mapperProvider;
    this.configProvider = configProvider;
  }

  @Override
  public MessageRepository get() {
    // Dependencies are fetched in constructor order: api, storage, mapper, then config.
    return provideRepository(module, apiProvider.get(), storageProvider.get(), mapperProvider.get(), configProvider.get());
  }

  public static MessageRepositoryFactory create(
      MessageRepositoryModule module,
      Provider<MPMApiWrapper> apiProvider,
      Provider<MessageStore> storageProvider,
      Provider<MessageMapper> mapperProvider,
      Provider<AppConfig> configProvider) {
    return new MessageRepositoryFactory(module, apiProvider, storageProvider, mapperProvider, configProvider);
  }

  /**
   * Builds a repository from dependencies already resolved, without needing a factory instance;
   * the module result must not be null.
   */
  public static MessageRepository provideRepository(
      MessageRepositoryModule instance,
      MPMApiWrapper api,
      MessageStore storage,
      MessageMapper mapper,
      AppConfig config) {
    return Preconditions.checkNotNull(instance.createRepository(api, storage, mapper, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
