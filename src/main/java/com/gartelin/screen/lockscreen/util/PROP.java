/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * and keeps an integer flag in Settings.System. readProperty returns the caller's default only
 * when reflection throws. SystemPropertiesGet tries one reflective route and, when it yields an
 * empty string or fails, retries through the private get helper, which returns "" on failure.
 * writeLoadSettings and readLoadSettings share one settings name, and a missing entry or failed
 * read gives 0.
 */
package com.gartelin.screen.lockscreen.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class PROP {
    private static final String TAG = "_PROP";

    /**
     * defaultValue is returned only when the lookup or call throws; it is not substituted for an
     * unset property.
     */
    public static String readProperty(String propertyName, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // The method is static, so invoke takes null as its receiver.
            return (String) method.invoke(null, propertyName);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static void writeLoadSettings(Context context) {
        try {
            // Any exception, such as a refused write, is swallowed, so the caller gets no signal
            // of failure.
            Settings.System.putInt(context.getContentResolver(), "ro." + "key.load.view", 1);
        } catch (Exception e) {
        }
    }

    public static int readLoadSettings(Context context) {
        int value = 0;
        try {
            // Falls back to 0 both when the entry is missing and when the read throws.
            value = Settings.System.getInt(context.getContentResolver(), "ro." + "key.load.view", 0);
        } catch (Exception e) {
        }

        return value;
    }

    public static String SystemPropertiesGet(String key) {
        String property = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            // Any failure here, including creating the instance, is logged and leaves property
            // empty, so the fallback below runs.
            property = (String) method.invoke(clazz.newInstance(), key);
        } catch (Exception e) {
            android.util.Log.d(TAG, "SystemPropertiesGet error", e);
        }
        if (TextUtils.isEmpty(property)) {
            // 上述方式没有获取到
            property = PROP.get(key);
        }
        return property;
    }

    private static String get(String key) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            // Passes the Class object as receiver; for a static method invoke ignores it.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (Exception e) {
            android.util.Log.d(TAG, "get error", e);
        }

        return ret;
    }
}
