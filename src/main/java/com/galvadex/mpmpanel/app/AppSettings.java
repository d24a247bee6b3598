package com.galvadex.mpmpanel.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.google.gson.Gson;

/**
 * The app's own stored state: the household code (Base64, as the repositories write it), the
 * login data and the operator's login info (both as JSON).
 */
public class AppSettings {
    private static final String PREFERENCES_NAME = "app_settings";
    private static final String KEY_ENCODED_SECRET = "encoded_secret";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_OPERATOR_LOGIN = "operator_login";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AppSettings(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getEncodedSecret() {
        return preferences.getString(KEY_ENCODED_SECRET, null);
    }

    public void setEncodedSecret(String encodedSecret) {
        preferences.edit().putString(KEY_ENCODED_SECRET, encodedSecret).apply();
    }

    /**
     * Null when no login data was saved.
     */
    public LoginDataModel getLoginData() {
        return gson.fromJson(preferences.getString(KEY_LOGIN_DATA, null), LoginDataModel.class);
    }

    public void saveLoginData(LoginDataModel data) {
        preferences.edit().putString(KEY_LOGIN_DATA, gson.toJson(data)).apply();
    }

    /**
     * Null when no operator login info was saved.
     */
    public OperatorLoginInfoModel getOperatorLogin() {
        return gson.fromJson(preferences.getString(KEY_OPERATOR_LOGIN, null), OperatorLoginInfoModel.class);
    }

    public void saveOperatorLogin(OperatorLoginInfoModel data) {
        preferences.edit().putString(KEY_OPERATOR_LOGIN, gson.toJson(data)).apply();
    }

    /**
     * Drops what the login gave (login data and operator login info); the household code stays.
     */
    public void clearSession() {
        preferences.edit().remove(KEY_LOGIN_DATA).remove(KEY_OPERATOR_LOGIN).apply();
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }
}
