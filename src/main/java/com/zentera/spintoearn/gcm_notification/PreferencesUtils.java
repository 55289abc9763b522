/*
 * Reads and writes string values in the app-private SharedPreferences file named after the
 * package. Each getInstance call wraps a new object around the application context, and all
 * instances share that one file.
 */
package com.zentera.spintoearn.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the app's SharedPreferences.
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context.getApplicationContext());
    }

    /** The stored value, or "" when there is none. */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes to disk before it returns, so a read made right after sees the new value,
        // even through another instance.
        preferences.edit().putString(key, value).commit();
    }
}
