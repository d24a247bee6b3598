package com.galvadex.mpmpanel.presenters;

import java.util.HashMap;

/**
 * Start screen contract: route to login or the default screen, loading, permissions and web page.
 */
public interface StartView {

    void launchLogin();

    void launchDefaultScreen();

    void exitOnError();

    void updateOperatorLoginInfo(String title, String message, String showLicense);

    void showLoading();

    void hideLoading();

    void refreshPermissionButtons();

    void showWebPage(int mode, String method, HashMap<String, String> params);
}
