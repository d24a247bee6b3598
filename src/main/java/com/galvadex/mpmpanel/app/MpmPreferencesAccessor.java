/*
 * Reads and writes the measurement library's preferences file by key. Every method opens the file
 * again through the application instance, so nothing is cached here. The string getters return
 * null and the counters return 0 until a value is written. Writes use apply(), which updates the
 * in-memory values at once and saves them to disk in the background. The counters are plain stored
 * values: callers read them, change them and write them back.
 */
package com.galvadex.mpmpanel.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the measurement library's preferences file, reached through the application
 * context: the upload and time addresses and the login the library uses, the request counters
 * behind the permission buttons, and the library's browser-plugin installed flag.
 */
public class MpmPreferencesAccessor {
    private static final String PREFERENCES_NAME = "mpm_preferences";
    private static final String KEY_UPLOAD_URL = "upload_url";
    private static final String KEY_TIME_URL = "time_url";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_VPN_REQUESTS = "vpn_request_stats";
    private static final String KEY_APP_USAGE_REQUESTS = "app_usage_request_stats";
    private static final String KEY_LOCATION_TRACKER_REQUESTS = "location_tracker_request_stats";
    private static final String KEY_ACCESSIBILITY_REQUESTS = "accessibility_service_request_stats";
    private static final String KEY_BROWSER_PLUGIN_REQUESTS = "browser_plugin_request_stats";
    private static final String KEY_BROWSER_PLUGIN_INSTALLED = "browser_plugin_installed";

    /**
     * Depends on MpmPanelApp.getInstance(), which is set in MpmPanelApp.onCreate; any method
     * called before that throws a NullPointerException.
     */
    private SharedPreferences preferences() {
        return MpmPanelApp.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both addresses go through one editor and one apply(), so they are written together; passing
     * null for either one removes that key.
     */
    public void setUploadAndTimeUrl(String uploadUrl, String timeUrl) {
        preferences().edit().putString(KEY_UPLOAD_URL, uploadUrl).putString(KEY_TIME_URL, timeUrl).apply();
    }

    public String getUploadUrl() {
        return preferences().getString(KEY_UPLOAD_URL, null);
    }

    public String getTimeUrl() {
        return preferences().getString(KEY_TIME_URL, null);
    }

    /**
     * The login, Base64-encoded by the caller.
     */
    public void setLoginValue(String loginValue) {
        // Stored exactly as given; this class does no encoding.
        preferences().edit().putString(KEY_LOGIN, loginValue).apply();
    }

    public String getLoginValue() {
        return preferences().getString(KEY_LOGIN, null);
    }

    /**
     * Returns 0 when the counter was never written; the matching setter replaces the value rather
     * than adding to it, and the other counters below work the same way.
     */
    public int getVPNRequestStats() {
        return preferences().getInt(KEY_VPN_REQUESTS, 0);
    }

    public void setVPNRequestStats(int count) {
        preferences().edit().putInt(KEY_VPN_REQUESTS, count).apply();
    }

    public int getAppUsageStats() {
        return preferences().getInt(KEY_APP_USAGE_REQUESTS, 0);
    }

    public void setAppUsageStats(int count) {
        preferences().edit().putInt(KEY_APP_USAGE_REQUESTS, count).apply();
    }

    public int getLocationTrackerRequestStats() {
        return preferences().getInt(KEY_LOCATION_TRACKER_REQUESTS, 0);
    }

    public void setLocationTrackerRequestStats(int count) {
        preferences().edit().putInt(KEY_LOCATION_TRACKER_REQUESTS, count).apply();
    }

    public int getAccessibilityServiceRequestStats() {
        return preferences().getInt(KEY_ACCESSIBILITY_REQUESTS, 0);
    }

    public void setAccessibilityServiceRequestStats(int count) {
        preferences().edit().putInt(KEY_ACCESSIBILITY_REQUESTS, count).apply();
    }

    public int getYandexBrowserPluginRequestStats() {
        return preferences().getInt(KEY_BROWSER_PLUGIN_REQUESTS, 0);
    }

    public void setYandexBrowserPluginRequestStats(int count) {
        preferences().edit().putInt(KEY_BROWSER_PLUGIN_REQUESTS, count).apply();
    }

    /**
     * Written by the library once it sees the plugin installed.
     */
    public boolean getYandexBrowserPluginInstalled() {
        // False until the key is written; this class has no setter for it.
        return preferences().getBoolean(KEY_BROWSER_PLUGIN_INSTALLED, false);
    }
}
