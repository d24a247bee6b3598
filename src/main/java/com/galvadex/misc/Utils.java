package com.galvadex.misc;

import android.content.Context;
import android.util.Base64;

import com.galvadex.mpmdagger.app.config.AppConfig;

import app.injection.PreferencesHolder;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Small helpers for the screens: month names in the device's language and the stored form of the
 * household code.
 */
public class Utils {
    private final Context context;

    public Utils(Context context, PreferencesHolder preferences, AppConfig config) {
        this.context = context;
    }

    /**
     * Stand-alone name of the month (1 = January) in the locale of the app's resources.
     */
    public String getMonthName(int monthOfYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, monthOfYear - 1);
        return new SimpleDateFormat("LLLL", context.getResources().getConfiguration().locale)
                .format(calendar.getTime());
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes, the form the repositories decode.
     */
    public String encodeSecret(String secret) {
        return Base64.encodeToString(secret.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
