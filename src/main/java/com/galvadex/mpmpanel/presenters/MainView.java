/*
 * Declares the calls the profile presenter uses to draw its screen. Most come in show/hide pairs,
 * and MainPresenterImpl calls a setMessage method before the matching show call, so the text is
 * set before the notice appears.
 */
package com.galvadex.mpmpanel.presenters;

/**
 * Profile screen: credentials, files waiting, dates, the pause and raw-record toggles, upload
 * progress and its result, the library's notices and the extra permission buttons.
 */
public interface MainView {

    /**
     * MainPresenterImpl passes the device id from config, the stored secret as hhId and the stored
     * login as login.
     */
    void displayCredentials(long id, String hhId, String login);

    void displayFilesToUpload(int count);

    /**
     * Milliseconds; so is displayLastServerConnectionTimestamp.
     */
    void displayLastMessageTimestamp(long millis);

    void displayLastServerConnectionTimestamp(long millis);

    /**
     * MainPresenterImpl calls this after full redraws, upload results and permission button
     * refreshes.
     */
    void checkLastMessageTableVisibility();

    void showConnectionSuccess();

    void hideConnectionSuccess();

    void showConnectionError();

    void hideConnectionError();

    void setMessageConnectionErrorNoConnection();

    void setMessageConnectionErrorInvalidUrl();

    void setMessageConnectionErrorNoUrlSet();

    void setMessageConnectionErrorWifiTimeout();

    void setMessageUploadFailedNoConnectionLongTime();

    void showLocationTrackerColdStart();

    void hideLocationTrackerColdStart();

    void showWrongTime();

    void hideWrongTime();

    void showAppKillerFound();

    void hideAppKillerFound();

    void setMessageAppKillerFound(String appKillerName);

    void showFileUploadInProgress();

    void hideFileUploadInProgress(String msg);

    void hideFileUploadInProgressSilently();

    void showRawRecordButton();

    void hideRawRecordButton();

    /**
     * True while raw recording is on, as reported by the session.
     */
    void setRawRecordButtonState(boolean state);

    void showPauseButton();

    void hidePauseButton();

    /**
     * True while the session is paused.
     */
    void setPauseButtonState(boolean state);

    void showVpnButton();

    void hideVpnButton();

    void showAppsUsageStatsButton();

    void hideAppsUsageStatsButton();

    void showLocationTrackerButton();

    void hideLocationTrackerButton();

    void showAccessibilityServiceButton();

    void hideAccessibilityServiceButton();

    void showIBOButton();

    void hideIBOButton();

    void showYandexBrowserPluginButton();

    void hideYandexBrowserPluginButton();

    void showAppReportProgress();

    void hideAppReportProgress();

    void showAppReportGenerationFailedLimitExceededMessage();
}
