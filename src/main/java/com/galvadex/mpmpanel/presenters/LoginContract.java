/*
 * Declares the login screen's presenter: credential login with retry, and loading and reading
 * operator info for an OperatorInfoView.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.OperatorInfoModel;

/**
 * Contract of the login screen.
 */
public interface LoginContract {

public interface LoginPresenter extends Presenter<OperatorInfoView> {
    void login(String login, String secret);

    void onLoginRetry();

    OperatorInfoModel getOperatorInfo();

    void loadOperatorInfo();
}
}
