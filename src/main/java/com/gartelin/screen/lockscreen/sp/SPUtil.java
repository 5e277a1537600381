/*
 * Stores the lock screen's user choices, config strings, timestamps and wallpaper request identity
 * in one private SharedPreferences file, behind a lazily created singleton. Every getter and
 * setter calls init first, so the file is opened on first access with whatever Context is passed
 * and reused afterwards. Writes use apply, so the new value is visible to later reads in the
 * process at once while the disk write happens asynchronously. Two entries carry logic beyond
 * plain storage: the wallpaper session is stored with its write time and read back only while
 * fresh, and the UUID is generated on first read and kept until resetUUID clears it.
 */
package com.gartelin.screen.lockscreen.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivex.securitycenter.utils.Porting;

import java.util.UUID;

public class SPUtil {
    private static final String TAG = "_" + SPUtil.class.getSimpleName();

    private SPUtil(){}

    private static SPUtil instance;
    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Null until the first init; all accessors then share this one instance.
     */
    private SharedPreferences sp;

    private void init(Context context) {
        if (sp != null) {
            return;
        }

        sp = context.getSharedPreferences("lock_screen_oversea_sp", Context.MODE_PRIVATE);
    }

    private static final String KEY_USER_SET_PHOTO = "KEY_USER_SET_PHOTO";
    private static final String KEY_USER_LOCK_PHOTO_PATH = "KEY_USER_LOCK_PHOTO_PATH";
    /**
     * Same key name as in AppSpUtil, but stored in a different file, so the two switches never
     * read each other's value.
     */
    private static final String KEY_LOCK_SCREEN_SWITCH = "KEY_LOCK_SCREEN_SWITCH";
    private static final String KEY_USER_HOST = "KEY_USER_HOST";
    private static final String KEY_FUNCTION_CONFIG = "KEY_FUNCTION_CONFIG";
    private static final String KEY_ACTIVATION_CONFIG = "KEY_ACTIVATION_CONFIG";
    private static final String KEY_LAST_REFRESH_FUNCTION = "KEY_LAST_REFRESH_FUNCTION";
    private static final String KEY_WALLPAPER_CHANNEL_INFO = "KEY_WALLPAPER_CHANNEL_INFO";
    private static final String KEY_WALLPAPER_REQ_SESSION1 = "KEY_WALLPAPER_REQ_SESSION1";
    private static final String KEY_WALLPAPER_UUID = "KEY_WALLPAPER_UUID";
    private static final String KEY_WALLPAPER_PULLED_TIME = "KEY_WALLPAPER_PULLED_TIME";
    private static final String KEY_WALLPAPER_DOWNLOADED = "KEY_WALLPAPER_DOWNLOADED";
    private static final String KEY_LOCK_SCREEN_FEATURES = "KEY_LOCK_SCREEN_FEATURES";

    public void userSetPhoto(Context context, boolean isSet) {
        init(context);
        sp.edit().putBoolean(KEY_USER_SET_PHOTO, isSet).apply();
    }

    public boolean isUserSetPhoto(Context context) {
        init(context);
        // An absent entry reads as true, so only an explicit false makes this report that no photo
        // was set.
        return sp.getBoolean(KEY_USER_SET_PHOTO, true);
    }

    public void setLockPhotoPath(Context context, String path) {
        init(context);
        sp.edit().putString(KEY_USER_LOCK_PHOTO_PATH, path).apply();
    }

    public String getLockPhotoPath(Context context) {
        init(context);
        // Null until a path has been saved.
        return sp.getString(KEY_USER_LOCK_PHOTO_PATH, null);
    }

    public void setLockScreenOpen(Context context, boolean isOpen) {
        init(context);
        sp.edit().putBoolean(KEY_LOCK_SCREEN_SWITCH, isOpen).apply();
    }

    public boolean getLockScreenOpen(Context context) {
        init(context);
        // While the switch has never been written, each read asks
        // Porting.getScreenOpenConfigValue() again, so the default can change between reads.
        return sp.getBoolean(KEY_LOCK_SCREEN_SWITCH, Porting.getScreenOpenConfigValue());
    }

    public void setUserHost(Context context, String path) {
        init(context);
        sp.edit().putString(KEY_USER_HOST, path).apply();
    }


    public String getUserHost(Context context) {
        init(context);
        return sp.getString(KEY_USER_HOST, null);
    }

    public void saveFunctionConfig(Context context, String functionConfig) {
        init(context);
        sp.edit().putString(KEY_FUNCTION_CONFIG, functionConfig).apply();
    }

    public String getFunctionConfig(Context context) {
        init(context);
        // Absent and stored-empty configs both come back as "", so callers cannot tell them apart.
        return sp.getString(KEY_FUNCTION_CONFIG, "");
    }

    public void saveActivationConfig(Context context, String functionConfig) {
        init(context);
        sp.edit().putString(KEY_ACTIVATION_CONFIG, functionConfig).apply();
    }

    public String getActivationConfig(Context context) {
        init(context);
        return sp.getString(KEY_ACTIVATION_CONFIG, "");
    }


    public void setLastRefreshFunctionTime(Context context, long time) {
        init(context);
        sp.edit().putLong(KEY_LAST_REFRESH_FUNCTION, time).apply();
    }


    public long getLastRefreshFunctionTime(Context context) {
        init(context);
        // Returns 0 until a time has been saved.
        return sp.getLong(KEY_LAST_REFRESH_FUNCTION, 0);
    }

    public void setWallpaperChannelInfo(Context context, String info) {
        init(context);
        sp.edit().putString(KEY_WALLPAPER_CHANNEL_INFO, info).apply();
    }


    public String getWallpaperChannelInfo(Context context) {
        init(context);
        return sp.getString(KEY_WALLPAPER_CHANNEL_INFO, "");
    }

    public void setWallpaperSession1(Context context, String session) {
        init(context);
        // Appends the write time so the getter can expire it; "abc" saved at millis 5000 is stored
        // as "abc_split_5000". A null session is stored as "null_split_5000".
        session = session + "_split_" + System.currentTimeMillis();
        sp.edit().putString(KEY_WALLPAPER_REQ_SESSION1, session).apply();
    }


    /**
     * Returns the stored session only while it is younger than expireTime milliseconds, and "init"
     * in every other case.
     */
    public String getWallpaperSession1(Context context, long expireTime) {
        init(context);
        String result = sp.getString(KEY_WALLPAPER_REQ_SESSION1, "");
        if (!TextUtils.isEmpty(result)) {
            String[] parts = result.split("_split_");
            // Exactly two parts are required; a session that itself contains "_split_" splits into
            // three or more and falls through to "init".
            if (parts.length == 2) {
                try {
                    // A non-numeric suffix throws here; the exception is swallowed and the method
                    // returns "init".
                    long time = Long.parseLong(parts[1]);

                    // The absolute difference also counts a clock set backwards as elapsed time.
                    // Stored at 5000 and read at 8000 gives range 3000: with expireTime 5000 it
                    // returns "abc", with expireTime 3000 it returns "init" because the test is
                    // strictly less than.
                    long range = Math.abs(System.currentTimeMillis() - time);
                    if (range < expireTime) {
                        // 有效时间内
                        return parts[0];
                    }
                } catch (Exception e) {

                }
            }
        }

        return "init";
    }

    /**
     * Creates a random UUID on the first call and returns the same value on later calls until
     * resetUUID empties it.
     */
    public String getUUID(Context context) {
        init(context);
        String uuid = sp.getString(KEY_WALLPAPER_UUID, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // Because apply updates the in-memory map at once, a second call in the same process finds
        // this value rather than generating another.
        uuid = UUID.randomUUID().toString();
        sp.edit().putString(KEY_WALLPAPER_UUID, uuid).apply();

        return uuid;
    }


    public void resetUUID(Context context) {
        init(context);
        // Stores "" instead of removing the key; getUUID treats empty as absent, so its next call
        // generates a new UUID.
        sp.edit().putString(KEY_WALLPAPER_UUID, "").apply();
    }


    public void setWallpaperPulledTime(Context context, long time) {
        init(context);
        sp.edit().putLong(KEY_WALLPAPER_PULLED_TIME, time).apply();
    }


    public long getWallpaperPulledTime(Context context) {
        init(context);
        // Returns 0 until a pull time has been saved.
        return sp.getLong(KEY_WALLPAPER_PULLED_TIME, 0);
    }

    public void setWallpaperDownloaded(Context context, boolean isDownloaded) {
        init(context);
        sp.edit().putBoolean(KEY_WALLPAPER_DOWNLOADED, isDownloaded).apply();
    }

    public boolean getWallpaperDownloaded(Context context) {
        init(context);
        // An absent entry reads as true, so only an explicit false reports the wallpaper as not
        // downloaded.
        return sp.getBoolean(KEY_WALLPAPER_DOWNLOADED, true);
    }

    public void setLockScreenFeatures(Context context, String apkFeatures) {
        init(context);
        sp.edit().putString(KEY_LOCK_SCREEN_FEATURES, apkFeatures).apply();
    }

    public String getLockScreenFeatures(Context context) {
        init(context);
        return sp.getString(KEY_LOCK_SCREEN_FEATURES, "");
    }
}
