package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import java.util.HashMap;

/**
 * Presenter of the main screen: start routing, operator header, drawer permission buttons, web
 * pages, unregistering and the install referrer.
 */
public interface StartPresenter extends Presenter<StartView> {

    void openWebPage(int webPageId, String uriStr);

    /**
     * The base address gets the device query string; the tokens go with the request.
     */
    void requestWebPage(int webPageId, String uriStr, HashMap<String, String> tokens);

    OperatorLoginInfoModel getOperatorLoginInfo();

    void unregister();

    boolean showVpnButton();

    boolean showAppsUsageButton();

    boolean showLocationTrackerButton();

    boolean showAccessibilityServiceButton();

    boolean showYandexBrowserPluginButton();

    void updateButtonStates();

    void onEnableVpnClicked();

    void onVpnPermissionGranted();

    void onVpnPermissionDenied();

    void onEnableAppsUsageClicked();

    void onAppsUsageSettingsUnavailable();

    void onEnableLocationTrackingClicked();

    void onLocationSettingsUnavailable();

    void onEnableAccessibilityServiceClicked();

    void onAccessibilitySettingsUnavailable();

    void onEnableYandexBrowserPluginClicked();

    void onInstallReferrerReceived(String referrer, String clientVersion, long ourClickTS, long ourInstallTS, long serverClickTS, long serverInstallTS);
}
