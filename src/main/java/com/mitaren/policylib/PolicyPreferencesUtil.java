/*
 * Reads and writes booleans in the private config_policy preferences file, which is opened lazily
 * from the first Context passed and reused for every later call.
 */
package com.mitaren.policylib;

import android.content.Context;
import android.content.SharedPreferences;

class PolicyPreferencesUtil {
    private static SharedPreferences sp;
    private static String SP_NAME = "config_policy";

    public static void saveBoolean(Context context, String key, boolean value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so the flag is stored before the caller finishes its
        // activity.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defValue);
    }
}
