/*
 * Callbacks for the start screen: going to login or the default screen, exiting on error, showing
 * operator login details, loading state, permission buttons and a titled web page with tokens.
 */
package com.galvadex.mpmpanel.presenters;

import java.util.HashMap;

public interface StartView {

    void launchLogin();

    void launchDefaultScreen();

    void exitOnError();

    void updateOperatorLoginInfo(String firstName, String middleName, String householdId);

    void showLoading();

    void hideLoading();

    void refreshPermissionButtons();

    void showWebPage(int docTitleId, String url, HashMap<String, String> tokens);
}
