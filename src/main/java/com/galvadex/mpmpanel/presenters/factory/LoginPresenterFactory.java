/*
 * Builds login presenters, which are returned as LoginContract.LoginPresenter and implemented by
 * OperatorInfoPresenterImpl. The constructor captures a login repository, InetSource, Utils, app
 * config and event bus, and every create() call passes those same five references to a new
 * presenter.
 */
package com.galvadex.mpmpanel.presenters.factory;

import app.messages.data.InetSource;
import app.login.remote.LoginRepository;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.presenters.factories.PresenterFactory;
import com.galvadex.mpmpanel.presenters.LoginContract;
import com.galvadex.mpmpanel.presenters.OperatorInfoPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenterFactory implements PresenterFactory<LoginContract.LoginPresenter> {
    private final LoginRepository repository;
    private final Utils utils;
    private final AppConfig config;
    private final InetSource dataSource;
    private final EventBus eventBus;

    /**
     * The constructor order is repository, data source, utils, config, bus; the fields are
     * assigned in another order, which does not matter.
     */
    public LoginPresenterFactory(LoginRepository repository, InetSource dataSource, Utils utils, AppConfig config, EventBus eventBus) {
        this.repository = repository;
        this.utils = utils;
        this.config = config;
        this.dataSource = dataSource;
        this.eventBus = eventBus;
    }

    @Override
    public LoginContract.LoginPresenter create() {
        return new OperatorInfoPresenterImpl(repository, dataSource, utils, config, eventBus);
    }
}
