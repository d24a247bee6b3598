package app.injection;

import android.content.Context;

import app.messages.data.MessageRepository;
import app.messages.data.MessageRepositoryFactory;
import app.messages.data.MessageRepositoryModule;
import app.modules.messages.storage.MessageStore;
import app.ui.injectors.MessagesFragmentInjector;
import app.ui.injectors.ReadMessageActivityInjector;
import shared.core.events.EventBus;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.MessageDetailLoaderFactory;
import com.galvadex.mpmdagger.presenters.MessageDetailPresenter;
import com.galvadex.mpmdagger.presenters.MessageListLoaderFactory;
import com.galvadex.mpmdagger.presenters.MessageListPresenter;
import com.galvadex.mpmdagger.presenters.PresenterLoader;
import com.galvadex.mpmdagger.presenters.PresenterLoaderModule;
import com.galvadex.mpmdagger.presenters.factories.MessageDetailFactoryProvider;
import com.galvadex.mpmdagger.presenters.factories.MessageListFactoryProvider;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactoryModule;
import com.galvadex.mpmdagger.presenters.message.MessageMapper;
import com.galvadex.mpmdagger.presenters.message.MessageMapperFactory;
import com.galvadex.mpmdagger.presenters.message.RemoteMessageMapper;
import com.galvadex.mpmdagger.presenters.message.RemoteMessageMapperFactory;
import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;
import com.galvadex.mpmpanel.app.config.AppConfigModule;
import com.galvadex.mpmpanel.app.config.AppConfigModuleFactory;
import com.galvadex.net.mpm.MPMApi;
import com.galvadex.net.mpm.MPMApiModule;
import com.galvadex.net.mpm.MPMApiModule_ProvideMPMApiClientFactory;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.MPMApiWrapper_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Messages graph. Like the app component, every binding is wrapped in DoubleCheck, so the list
 * screen, the read screen and the push service share one store, repository and message bus.
 */
public final class DaggerMessagesComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider<MPMApi> mpmApiProvider;

  private Provider<MPMApiWrapper> mpmApiWrapperProvider;

  private Provider<MessageStore> messageStoreProvider;

  private Provider<MessageMapper> messageMapperProvider;

  private Provider<MessageRepository> messageRepositoryProvider;

  private Provider<RemoteMessageMapper> remoteMessageMapperProvider;

  private Provider<EventBus> eventBusProvider;

  /**
   * Only Builder.build() calls this, so no argument is null here.
   */
  private DaggerMessagesComponent(
      AppContextHolder contextHolderParam,
      MessageRepositoryModule messageRepositoryModuleParam,
      MPMApiModule mPMApiModuleParam,
      AppConfigModule appConfigModuleParam) {

    initialize(
        contextHolderParam,
        messageRepositoryModuleParam,
        mPMApiModuleParam,
        appConfigModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters as in the app component: a provider must be assigned before a later line
   * passes it on.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppContextHolder contextHolderParam,
      final MessageRepositoryModule messageRepositoryModuleParam,
      final MPMApiModule mPMApiModuleParam,
      final AppConfigModule appConfigModuleParam) {

    this.contextProvider =
        DoubleCheck.provider(ContextProviderFactory.create(contextHolderParam));

    this.appConfigProvider =
        DoubleCheck.provider(AppConfigModuleFactory.create(appConfigModuleParam, contextProvider));

    this.mpmApiProvider =
        DoubleCheck.provider(MPMApiModule_ProvideMPMApiClientFactory.create(mPMApiModuleParam));

    this.mpmApiWrapperProvider =
        DoubleCheck.provider(MPMApiWrapper_Factory.create(mpmApiProvider));

    // The store has no module: it is built on the shared context, once per component.
    this.messageStoreProvider =
        DoubleCheck.provider(() -> new MessageStore(contextProvider.get()));

    this.messageMapperProvider =
        DoubleCheck.provider(MessageMapperFactory.create());

    this.messageRepositoryProvider =
        DoubleCheck.provider(
            MessageRepositoryFactory.create(
                messageRepositoryModuleParam,
                mpmApiWrapperProvider,
                messageStoreProvider,
                messageMapperProvider,
                appConfigProvider));

    this.remoteMessageMapperProvider =
        DoubleCheck.provider(RemoteMessageMapperFactory.create(appConfigProvider));

    // One live channel per component, so the push service reaches the list presenter.
    this.eventBusProvider =
        DoubleCheck.provider(EventBus::new);
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public MessagesFragmentInjector messagesFragmentComponent(
      PresenterLoaderModule presenterLoaderModule,
      PresenterFactoryModule presenterFactoryModule) {

    Preconditions.checkNotNull(presenterLoaderModule);
    Preconditions.checkNotNull(presenterFactoryModule);
    return new MessagesFragmentSubcomponent(
        presenterLoaderModule,
        presenterFactoryModule);
  }

  @Override
  public ReadMessageActivityInjector readMessageActivityComponent(
      PresenterLoaderModule presenterLoaderModule,
      PresenterFactoryModule presenterFactoryModule) {

    Preconditions.checkNotNull(presenterLoaderModule);
    Preconditions.checkNotNull(presenterFactoryModule);
    return new ReadMessageActivitySubcomponent(
        presenterLoaderModule,
        presenterFactoryModule);
  }

  @Override
  public MessageRepository messageRepository() {
    return messageRepositoryProvider.get();
  }

  @Override
  public RemoteMessageMapper remoteMessageMapper() {
    return remoteMessageMapperProvider.get();
  }

  @Override
  public EventBus eventBus() {
    return eventBusProvider.get();
  }

  /**
   * Only the context holder has a setter, and it is required. The remaining modules are always
   * default-constructed.
   */
  public static final class Builder {
    private AppContextHolder contextHolder;

    private Builder() {
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(contextHolder, AppContextHolder.class);
      return new DaggerMessagesComponent(
          contextHolder,
          new MessageRepositoryModule(),
          new MPMApiModule(),
          new AppConfigModule());
    }

    public Builder contextHolder(AppContextHolder contextHolderParam) {
      this.contextHolder = Preconditions.checkNotNull(contextHolderParam);
      return this;
    }
  }

  /**
   * Reads the parent's cached providers. Only the presenter factory and loader belong to this
   * instance.
   */
  private final class MessagesFragmentSubcomponent implements MessagesFragmentInjector {
    private Provider<PresenterFactory<MessageListPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<MessageListPresenter>> presenterLoaderProvider;

    private MessagesFragmentSubcomponent(
        PresenterLoaderModule presenterLoaderModule,
        PresenterFactoryModule presenterFactoryModule) {
      initialize(
          presenterLoaderModule,
          presenterFactoryModule);
    }

    private void initialize(
        final PresenterLoaderModule presenterLoaderModule,
        final PresenterFactoryModule presenterFactoryModule) {

      // The factory must be assigned before the loader, which captures it.
      this.presenterFactoryProvider =
          DoubleCheck.provider(
              MessageListFactoryProvider.create(
                  presenterFactoryModule,
                  messageRepositoryProvider,
                  eventBusProvider,
                  appConfigProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              MessageListLoaderFactory.create(
                  presenterLoaderModule,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(MessagesFragment fragment) {
      injectMessagesFragment(fragment);
    }

    private MessagesFragment injectMessagesFragment(MessagesFragment instance) {
      ViewFragment_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      return instance;
    }
  }

  /**
   * Same shape as the list subcomponent; the detail factory takes no bus.
   */
  private final class ReadMessageActivitySubcomponent implements ReadMessageActivityInjector {
    private Provider<PresenterFactory<MessageDetailPresenter>> presenterFactoryProvider;

    private Provider<PresenterLoader<MessageDetailPresenter>> presenterLoaderProvider;

    private ReadMessageActivitySubcomponent(
        PresenterLoaderModule presenterLoaderModule,
        PresenterFactoryModule presenterFactoryModule) {
      initialize(
          presenterLoaderModule,
          presenterFactoryModule);
    }

    private void initialize(
        final PresenterLoaderModule presenterLoaderModule,
        final PresenterFactoryModule presenterFactoryModule) {

      this.presenterFactoryProvider =
          DoubleCheck.provider(
              MessageDetailFactoryProvider.create(
                  presenterFactoryModule,
                  messageRepositoryProvider,
                  appConfigProvider));

      this.presenterLoaderProvider =
          DoubleCheck.provider(
              MessageDetailLoaderFactory.create(
                  presenterLoaderModule,
                  presenterFactoryProvider));
    }

    @Override
    public void inject(ReadMessageActivity activity) {
      injectReadMessageActivity(activity);
    }

    private ReadMessageActivity injectReadMessageActivity(ReadMessageActivity instance) {
      ViewActivity_MembersInjector.injectPresenterLoaderLazy(
          instance, DoubleCheck.lazy(presenterLoaderProvider));

      return instance;
    }
  }
}
