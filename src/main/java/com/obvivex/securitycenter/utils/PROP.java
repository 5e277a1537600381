package com.obvivex.securitycenter.utils;

import android.util.Log;

public class PROP {
    private static final String LOG_TAG = "SecurityCenter";

    /**
     * Debug logging is off unless the log level of LOG_TAG is raised on the device, e.g.
     * "adb shell setprop log.tag.SecurityCenter DEBUG".
     */
    public static boolean isLogEnabled() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }
}
