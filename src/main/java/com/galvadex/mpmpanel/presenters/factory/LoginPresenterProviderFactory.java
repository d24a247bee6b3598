/*
 * Adapts PresenterFactoryModule.provideLoginPresenter to Dagger's Factory interface. The module
 * and five providers, for the login repository, InetSource, Utils, config and event bus, are
 * stored at construction. get() resolves them and passes them to provideLoginPresenterInstance,
 * which invokes the module and rejects null. That static method can be called directly when the
 * five values are already available.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class LoginPresenterProviderFactory implements Factory<PresenterFactory<LoginContract.LoginPresenter>> {
    private final PresenterFactoryModule module;
    /**
     * Supplies the LoginRepository, the module's first argument.
     */
    private final Provider<LoginRepository> viewHostProvider;
    private final Provider<InetSource> dataSourceProvider;
    /**
     * Supplies the Utils instance, which is passed third.
     */
    private final Provider<Utils> utilsProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<EventBus> eventBusProvider;

    public LoginPresenterProviderFactory(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<Utils> utilsProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider) {
        this.module = module;
        this.viewHostProvider = viewHostProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.utilsProvider = utilsProvider;
        this.configProvider = configProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static LoginPresenterProviderFactory create(PresenterFactoryModule module, Provider<LoginRepository> viewHostProvider, Provider<InetSource> dataSourceProvider, Provider<Utils> utilsProvider, Provider<AppConfig> configProvider, Provider<EventBus> eventBusProvider) {
        return new LoginPresenterProviderFactory(module, viewHostProvider, dataSourceProvider, utilsProvider, configProvider, eventBusProvider);
    }

    public static PresenterFactory<LoginContract.LoginPresenter> provideLoginPresenterInstance(PresenterFactoryModule module, LoginRepository loginRepository, InetSource dataSource, Utils utils, AppConfig config, EventBus eventBus) {
        // checkNotNull throws a NullPointerException with this message when the module returns
        // null, which keeps null out of injection.
        return Preconditions.checkNotNull(module.provideLoginPresenter(loginRepository, dataSource, utils, config, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PresenterFactory<LoginContract.LoginPresenter> get() {
        // Each provider is read once per call, in parameter order. Nothing is memoized, so with
        // the module shown every get() returns a new LoginPresenterFactory.
        return provideLoginPresenterInstance(module, viewHostProvider.get(), dataSourceProvider.get(), utilsProvider.get(), configProvider.get(), eventBusProvider.get());
    }
}
