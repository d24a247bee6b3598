package com.galvadex.mpmdagger.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.net.mpm.MPMApi;

/**
 * The app's configuration: API key, operator id, field names, permission-button thresholds and
 * flags come from the config resource; page addresses are paths below the server base address,
 * which the system property "mpm.server" overrides (default MPMApi.BASE_URL).
 */
public class AppConfig {
    private static final String SERVER_PROPERTY = "mpm.server";

    private final Resources resources;

    public AppConfig(Context context) {
        this.resources = context.getResources();
    }

    private String pageUrl(int pathId) {
        return System.getProperty(SERVER_PROPERTY, MPMApi.BASE_URL) + resources.getString(pathId);
    }

    public String getApiKey() {
        return resources.getString(R.string.config_api_key);
    }

    public long getOperatorId() {
        return resources.getInteger(R.integer.config_operator_id);
    }

    /**
     * The id the library registered this device under.
     */
    public long getDeviceId() {
        return MobilePeopleMeter.getDeviceId();
    }

    public String getLoginKey() {
        return resources.getString(R.string.config_login_key);
    }

    public String getPasswordKey() {
        return resources.getString(R.string.config_password_key);
    }

    public String getTypeKey() {
        return resources.getString(R.string.config_type_key);
    }

    public String getTimeKey() {
        return resources.getString(R.string.config_time_key);
    }

    public String getMessageIdKey() {
        return resources.getString(R.string.config_message_id_key);
    }

    public String getMessageTextKey() {
        return resources.getString(R.string.config_message_text_key);
    }

    public String getMessageTimeKey() {
        return resources.getString(R.string.config_message_time_key);
    }

    public int getVpnRequestThreshold() {
        return resources.getInteger(R.integer.config_vpn_request_threshold);
    }

    public int getAppUsageRequestThreshold() {
        return resources.getInteger(R.integer.config_app_usage_request_threshold);
    }

    public int getLocationTrackerRequestThreshold() {
        return resources.getInteger(R.integer.config_location_tracker_request_threshold);
    }

    public int getAccessibilityRequestThreshold() {
        return resources.getInteger(R.integer.config_accessibility_request_threshold);
    }

    public int getYandexBrowserPluginRequestThreshold() {
        return resources.getInteger(R.integer.config_browser_plugin_request_threshold);
    }

    public boolean isAppUsageEnabled() {
        return resources.getBoolean(R.bool.config_app_usage_enabled);
    }

    public boolean isLocationTrackerDisabled() {
        return resources.getBoolean(R.bool.config_location_tracker_disabled);
    }

    public boolean isAccessibilityServiceDisabled() {
        return resources.getBoolean(R.bool.config_accessibility_service_disabled);
    }

    public String getInfoAboutUrl() {
        return pageUrl(R.string.config_info_about_path);
    }

    public String getFaqUrl() {
        return pageUrl(R.string.config_faq_path);
    }

    public String getAgreementUrl() {
        return pageUrl(R.string.config_agreement_path);
    }

    public String getBonusesUrl() {
        return pageUrl(R.string.config_bonuses_path);
    }

    /**
     * The caller appends the device query string directly.
     */
    public String getLoginPageUrl() {
        return pageUrl(R.string.config_login_page_path);
    }

    public String getUpdateJsonUrl() {
        return pageUrl(R.string.config_update_json_path);
    }
}
