package com.mitaren.policylib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

class LicenceUtil {
    /**
     * This function returns current licence value
     *
     * @param context Interface to global information about an application environment.
     * @return The stored system setting for the licence key, if one is found.
     * Otherwise, -1 is returned.
     */
    public static int getLicenceValue(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "persist.sw.lisence", -1);
    }

    /**
     * Broadcasts that the agreement was accepted, if this is a system app
     *
     * @param context
     * @param value   licence value; no broadcast is sent when it is 1
     */
    public static void noticeWriteValue(Context context, int value) {
        try {
            if (!isSystemApplication(context, context.getPackageName())) return;
            if (value != 1) {
                Intent intent = new Intent("custom.action.set.agreement");
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            Log.e("LicenceUtil", "Exception " + e.getMessage());
        }
    }

    /**
     * Check if the application is system app
     *
     * @param packageName The full name (i.e. com.google.apps.contacts) of an existing package.
     * @return True if the package is a system app, False if not or if it is not found.
     */
    public static boolean isSystemApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getPackageInfo(packageName, 16384).applicationInfo;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            } else return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isOrder(Context context) {
        return readIsland_xProperty(context)>=0;

    }

    private static int readIsland_xProperty(Context context) {
        try {
            int islandX = readProperty("ro.odm.pri_dynamic_island_x", -1);
            if (islandX >= 0) {
                return (int) forMatSpAndDp(context, TypedValue.COMPLEX_UNIT_DIP, islandX);
            }
        } catch (Throwable throwable) {
        }
        return -1;
    }

    private static float forMatSpAndDp(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    private static int readProperty(String key, int defaultValue) {
        try {
            int value = defaultValue;
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            String s = (String) (get.invoke(null, key));
            if (TextUtils.isEmpty(s)) {
                return value;
            } else {
                return Integer.parseInt(s);
            }
        } catch (Throwable throwable) {
        }
        return defaultValue;
    }


}
