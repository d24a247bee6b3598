/*
 * Callbacks through which the license presenter drives its screen: content, loading, connection
 * and error states, and navigation.
 */
package com.galvadex.mpmpanel.presenters;

public interface LicenseView {

    void displayLicense(String license);

    void launchMainScreen();

    void showErrorRetry();

    void hideLoading();

    void showLoading();

    void displayNoInet();

    void hideNoInet();

    void closeView();

}
