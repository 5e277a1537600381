/*
 * Checks the device and app state through system services: whether this app's process is in the
 * foreground while the screen is on, whether a monkey test tool is driving the UI, and whether the
 * screen is on and unlocked. The two screen checks give false when the screen is off or a service
 * or its data is not available.
 */
package com.obvivex.securitycenter.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

public class CommonUtils {

    /**
     * 判断当前应用程序处于前台还是后台
     * 
     * @param context
     * @return true 在前台 false在后台
     */
    public static boolean isAppOnForeground(Context context) {
        // True only when the screen is interactive and a running process named after this package
        // has IMPORTANCE_FOREGROUND. A null manager, a null process list or a null PowerManager
        // gives false.
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                PowerManager pm = (PowerManager) context.getSystemService
                        (Context.POWER_SERVICE);
                if (pm != null) {
                    // From API 20 up isInteractive is used, and below that isScreenOn; in both
                    // cases a screen that is off counts as background.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        if (!pm.isInteractive()) { // 屏幕关闭
                            return false;
                        }
                    } else if (!pm.isScreenOn()) { // 屏幕关闭
                        return false;
                    }
                    String packageName = context.getApplicationContext().getPackageName();
                    for (ActivityManager.RunningAppProcessInfo appProcess :
                            runningAppProcesses) { // 当前应用在前台
                        // The process name must equal the package name exactly, so a secondary
                        // process whose name adds a suffix such as ":remote" does not count.
                        if
                        (appProcess.processName.equals(packageName) && appProcess.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前是否是暴力点击
     *
     * @return
     */
    public static boolean isEventFromMonkey() {
        // Returns what ActivityManager reports about whether a monkey test tool is currently
        // driving the user interface.
        return ActivityManager.isUserAMonkey();
    }

    /**
     * 判断当前是否处于解锁状态
     *
     * @return
     */
    public static boolean isScreenOnAndUnlock(Context context){
        try {
            // A screen that is off counts as locked; otherwise the keyguard decides, with
            // isKeyguardLocked from API 28 and inKeyguardRestrictedInputMode before that. Any
            // exception, such as a missing service, gives false.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(!pm.isInteractive()) {
                return false;////锁屏状态
            }
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean inKeyguard = false;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                inKeyguard = km.isKeyguardLocked();
            } else {
                inKeyguard = km.inKeyguardRestrictedInputMode();
            }
            return !inKeyguard;
        } catch (Exception e) {
            return false;
        }
    }
}
