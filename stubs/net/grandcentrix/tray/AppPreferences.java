// Stand-in for Tray's AppPreferences (net.grandcentrix.tray, not served): string preferences of
// the app, kept in a private SharedPreferences file so they survive restarts.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String FILE_NAME = "tray_app_preferences";

    private final SharedPreferences mPreferences;

    private AppPreferences(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /** Written at once; callers put from a worker thread. */
    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /** Null for a key never put. */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }
}
