package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvivex.securitycenter.base.BaseApplication;

/**
 * Preferences of the cleaner, such as the granted SD-card tree URI.
 */
public class PrefsCleanUtil {
    private static final String PREFS_NAME = "clean_prefs";
    private static PrefsCleanUtil instance;
    private final SharedPreferences sp;

    private PrefsCleanUtil(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsCleanUtil getInstance() {
        if (instance == null) {
            instance = new PrefsCleanUtil(BaseApplication.curContext);
        }
        return instance;
    }

    /**
     * The stored value, or "" when the key is unset.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
