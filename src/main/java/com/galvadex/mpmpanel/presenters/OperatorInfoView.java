/*
 * Callbacks through which the sign-in presenter drives its screen: operator layout, loading and
 * no-connection states, two error-retry states, and moving on to the license or a web page.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmpanel.models.OperatorInfoModel;

public interface OperatorInfoView {

    void showLayout(OperatorInfoModel operatorInfo);

    void showLoading();

    void hideLoading();

    void displayNoInet();

    void hideNoInet();

    void showInputDataErrorRetry();

    void showLoginProcessErrorRetry();

    void showLicense();

    void showWebPage(String url);

}
