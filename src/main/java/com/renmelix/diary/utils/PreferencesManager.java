package com.renmelix.diary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences. A null string value removes the key.
 */
public class PreferencesManager {

    private static final String PREFS_NAME = "diary_prefs";

    private static PreferencesManager instance;

    private final Context context;
    private final SharedPreferences pref;

    private PreferencesManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Bound to the application: a new one (as in each Robolectric test) gets its own.
        if (instance == null || instance.context != app) {
            instance = new PreferencesManager(app);
        }
        return instance;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public String getStringValue(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void setStringValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }
}
