/*
 * Persists one lock-screen on/off flag in the private SharedPreferences file
 * "lock_screen_apk_oversea_sp" through a lazily created singleton. Both accessors call init first,
 * so callers need no setup step. The file differs from the one SPUtil uses, so the same key name
 * there holds an independent value; an unset flag here reads as
 * Porting.getScreenOpenConfigValue().
 */
package com.gartelin.screen.lockscreen.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvivex.securitycenter.utils.Porting;

public class AppSpUtil {
    private static final String TAG = "_" + AppSpUtil.class.getSimpleName();

    private AppSpUtil(){}

    private static AppSpUtil instance;
    public static AppSpUtil getInstance() {
        if (instance == null) {
            synchronized (AppSpUtil.class) {
                if (instance == null) {
                    instance = new AppSpUtil();
                }
            }
        }

        return instance;
    }

    private SharedPreferences sp;

    /**
     * Opens the file only on the first call; the Context passed to later calls is not used.
     */
    private void init(Context context) {
        if (sp != null) {
            return;
        }

        sp = context.getSharedPreferences("lock_screen_apk_oversea_sp", Context.MODE_PRIVATE);
    }

    private static final String KEY_LOCK_SCREEN_SWITCH = "KEY_LOCK_SCREEN_SWITCH";


    public void setLockScreenOpen(Context context, boolean isOpen) {
        init(context);
        sp.edit().putBoolean(KEY_LOCK_SCREEN_SWITCH, isOpen).apply();
    }

    public boolean getLockScreenOpen(Context context) {
        init(context);
        return sp.getBoolean(KEY_LOCK_SCREEN_SWITCH, Porting.getScreenOpenConfigValue());
    }

}
