/*
 * Wraps one private SharedPreferences file named "config" with typed get and save helpers, and
 * builds named settings on top of them. A tid value is kept in Tray's AppPreferences instead of
 * that file. The SharedPreferences handle is opened by whichever helper runs first and cached in a
 * static field, so later calls don't use their Context to open it again. String, int and long
 * saves use apply(), while boolean saves use commit().
 */
package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.obvivex.securitycenter.thread.SingleProviderThreadExecutor;

import net.grandcentrix.tray.AppPreferences;

public class SharedPreferencesUtil {

    /**
     * Name of the backing preferences file; values saved under another name would not be seen by
     * these helpers.
     */
    private static String SP_NAME = "config";

    /**
     * Key for the tid in AppPreferences, not in the "config" file.
     */
    public static final String KEY_TID = "persist.sys.tid";

    /**
     * Shared by every helper; each one opens it from its own context only when it is still null.
     */
    private static SharedPreferences sp;

    /**
     * 存储String类型的数据
     */
    public static void saveString(Context context, String key, String value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    /**
     * 存储boolean类型的数据
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // commit() writes synchronously on the calling thread; its boolean result is ignored here.
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取String的数据
     */
    public static String getString(Context context, String key, String defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }

    /**
     * 获取boolean的数据
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defValue);
    }

    /**
     * 获取int的数据
     */
    public static int getInt(Context context, String key, int defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defValue);
    }

    /**
     * 擦除数据，置为空字符串
     */
    public static void cleanData(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Stores "" instead of removing the key, so a later getString returns "" rather than the
        // caller's default.
        sp.edit().putString(key, "").apply();
    }

    /**
     * 存储int类型的数据
     */
    public static void saveInt(Context context, String key, int value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 获取long的数据
     */
    public static long getLong(Context context, String key, long defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getLong(key, defValue);
    }


    /**
     * 存储long类型的数据
     */
    public static void saveLong(Context context, String key, long value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 获取真实域名
     */
    public static String getRealHost(Context context) {
        // Returns "" when no host has been saved.
        return getString(context, "key_real_host", "");
    }

    /**
     * 保存真实域名
     */
    public static void saveRealHost(Context context, String host) {
        saveString(context, "key_real_host", host);
    }


    /**
     * Stored as an int under "key_ActiveInfo"; getActiveInfo returns -1 when it was never saved.
     */
    public static void saveActiveInfoTime(Context context, int time) {
        saveInt(context, "key_ActiveInfo", time);
    }


    public static int getActiveInfo(Context context) {
        return getInt(context, "key_ActiveInfo", -1);
    }


    public static void saveFunctionConfigTime(Context context, long time) {
        saveLong(context, "key_FunctionConfig_time", time);
    }


    public static long getFunctionConfigTime(Context context) {
        // A default of 0 means the config has never been timestamped.
        return getLong(context, "key_FunctionConfig_time", 0);
    }

    public static void saveFunctionConfig(Context context, String config) {
        saveString(context, "key_FunctionConfig", config);
    }


    public static String getFunctionConfig(Context context) {
        return getString(context, "key_FunctionConfig", "");
    }

    /**
     * Threshold is 4 × 60 × 60 × 1000 = 14,400,000 ms. With no saved time the stored value is 0,
     * so the difference is the whole epoch time and the result is true. Math.abs makes a saved
     * time more than four hours in the future count too. Example: saved 1,000,000 and now
     * 15,500,000 gives 14,500,000, so the result is true.
     */
    public static boolean shouldRequest(Context context) {
        //超过4小时
        long now = System.currentTimeMillis();
        return Math.abs(now - getLastRequestTime(context)) > 4 * 60 * 60 * 1000;
    }

    public static void saveLastRequestTime(Context context, long time) {
        saveLong(context, "key_LastRequestTime", time);
    }

    /**
     * Read only by shouldRequest; callers set it through saveLastRequestTime.
     */
    private static long getLastRequestTime(Context context) {
        return getLong(context, "key_LastRequestTime", 0);
    }

    /**
     * The write runs on SingleProviderThreadExecutor, so a getTid right after may still see the
     * old value. Any exception inside is swallowed and the value is not saved.
     */
    public static void saveTid(final Context context, final String value) {
        SingleProviderThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppPreferences mAppPreferences = AppPreferences.getInstance(context);
                    mAppPreferences.put(KEY_TID, value);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reads on the caller's thread and returns "" if the AppPreferences lookup throws.
     */
    public static String getTid(Context context) {
        try {
            AppPreferences mAppPreferences = AppPreferences.getInstance(context);
            return mAppPreferences.getString(KEY_TID);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean getBatteryNoticeConfig(Context context) {
        // Defaults to true when the user has never changed it.
        return getBoolean(context, "key_Battery_notice", true);
    }

    public static void putBatteryNoticeConfig(Context context, boolean value) {
        saveBoolean(context, "key_Battery_notice", value);
    }

    public static boolean getFixNoticeConfig(Context context) {
        // Defaults to true below Android 13 (API 33) and to false from API 33 on.
        return getBoolean(context, "key_fix_notice", Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU);
    }

    public static void putFixNoticeConfig(Context context, boolean value) {
        saveBoolean(context, "key_fix_notice", value);
    }

    public static boolean getRedDotConfig(Context context) {
        // Defaults to true when unset.
        return getBoolean(context, "key_red_dot", true);
    }

    public static void putRedDotConfig(Context context, boolean value) {
        saveBoolean(context, "key_red_dot", value);
    }

    public static int getCacheConfig(Context context) {
        // -1 means no cache setting was saved; the scan range, storage and memory settings use -1
        // the same way.
        return getInt(context, "key_cache_config", -1);
    }

    public static void putCacheContConfig(Context context, int value) {
        saveInt(context, "key_cache_config", value);
    }

    public static int getScanRangeConfig(Context context) {
        return getInt(context, "key_scanRange_config", -1);
    }

    public static void putScanRangeConfig(Context context, int value) {
        saveInt(context, "key_scanRange_config", value);
    }

    public static int getStorageConfig(Context context) {
        return getInt(context, "key_storage_config", -1);
    }

    public static void putStorageConfig(Context context, int value) {
        saveInt(context, "key_storage_config", value);
    }

    public static int getMemoryConfig(Context context) {
        return getInt(context, "key_memory_config", -1);
    }

    public static void putMemoryConfig(Context context, int value) {
        saveInt(context, "key_memory_config", value);
    }

    public static long getLastScanTime(Context context) {
        // -1 means no scan time was recorded; the other last-time getters below use -1 the same
        // way.
        return getLong(context, "key_last_scan_time", -1);
    }

    public static void putLastScanTime(Context context, long value) {
        saveLong(context, "key_last_scan_time", value);
    }

    public static long getLastMemoryTime(Context context) {
        return getLong(context, "key_last_memory_time", -1);
    }

    public static void putLastMemoryTime(Context context, long value) {
        saveLong(context, "key_last_memory_time", value);
    }

    public static long getLastScanRangeTime(Context context) {
        return getLong(context, "key_last_ScanRange_time", -1);
    }

    public static void putLastScanRangeTime(Context context, long value) {
        saveLong(context, "key_last_ScanRange_time", value);
    }

    public static long getLastStorageTime(Context context) {
        return getLong(context, "key_last_Storage_time", -1);
    }

    public static void putLastStorageTime(Context context, long value) {
        saveLong(context, "key_last_Storage_time", value);
    }

    /**
     * 主接口地址
     */
    public static String getRootHost() {
        // The trailing "/" lets callers append relative paths directly. The setting
        // "securitycenter.root.host" points it at another server, e.g. one on this machine.
        return System.getProperty("securitycenter.root.host", "https://api.vendor.example" + "/");
    }
}
