package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;

/**
 * Presenter of the profile screen. Its actions reach the measurement library through the session;
 * the view follows the library's state and events.
 */
public interface MainPresenter extends Presenter<MainView> {

    void uploadFiles();

    void onSendFilesLongClicked();

    void pauseMpm();

    void resumeMpm();

    void startRawRecord();

    void stopRawRecord();

    void generateAppReport(byte[] screenshot);

    void onVpnButtonClicked();

    void onVpnPermissionGranted();

    void onVpnPermissionDenied();

    void onAppsUsageStatsButtonClicked();

    void onAppsUsageStatsSettingsUnavailable();

    void onLocationTrackerButtonClicked();

    void onLocationSettingsUnavailable();

    void onAccessibilityButtonClicked();

    void onAccessibilitySettingsUnavailable();

    void onAccessibilitySettingsResult();

    void onYandexBrowserPluginButtonClicked();
}
