/*
 * Memory helpers. Total RAM is read from the first line of /proc/meminfo, and available RAM comes
 * from ActivityManager. The launcher's memory-clean widget is notified by broadcast on Android
 * 13+. A private check reads whether the launcher3 package declares "key_support_exclude" as "on"
 * in its meta-data.
 */
package com.obvivex.securitycenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    public static final String ACTION_APP_WIDGET_MEMORY_CLEAN = "com.mitaren.appwidget.action.memory_clean_new";

    public static long getTotalMemory() {
        long phoneTotalMemory = 0;

        BufferedReader bufferedReader = null;
        try {
            String memTxt = "/proc/meminfo";
            String firstLine = null;
            long totalRAM = 0;
            bufferedReader = new BufferedReader(new FileReader(memTxt), 8);
            firstLine = bufferedReader.readLine();

            // "MemTotal:  3875120 kB" keeps the text between ':' and the first 'k', "  3875120 ",
            // which is trimmed and multiplied by 1024 to give 3968122880 bytes.
            firstLine = firstLine.substring(firstLine.indexOf(':') + 1,
                    firstLine.indexOf('k'));

            firstLine = firstLine.trim();
            totalRAM = Long.valueOf(firstLine) * 1024;
            phoneTotalMemory = totalRAM;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // -1 marks a failed read, so callers can tell it apart from a real size.
            phoneTotalMemory = -1;
        } catch (IOException e) {
            e.printStackTrace();
            phoneTotalMemory = -1;
        } finally {
            //关闭资源
            if (bufferedReader != null) {
                // Closing in finally releases the reader even when parsing throws.
                try {
                    bufferedReader.close();
                } catch (IOException er) {
                    er.printStackTrace();
                }
            }
        }
        return phoneTotalMemory;
    }

    public static long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes.
        return mi.availMem;
    }

    public static void noticeLauncherMemoryClean(Context context) {
        // The broadcast goes out only on API 33 and above; on earlier versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(ACTION_APP_WIDGET_MEMORY_CLEAN);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 判断launcher的meta-data中key_support_exclude是否为"on"
     *
     * @param pm Context.getPackageManager();
     * @return true支持 false 不支持
     */
    private static boolean isSupportExclude(PackageManager pm) {
        if (pm != null) {
            try {
                // If the launcher3 package is not installed, NameNotFoundException is caught and
                // the method returns false.
                ApplicationInfo launcherInfo = pm.getApplicationInfo("com.android.launcher3", PackageManager.GET_META_DATA);
                if (launcherInfo != null && launcherInfo.metaData != null) {
                    String support = launcherInfo.metaData.getString("key_support_exclude");
                    // The comparison ignores case, so "ON" counts as on, and a missing key gives
                    // null and therefore false.
                    return "on".equalsIgnoreCase(support);
                }
            } catch (PackageManager.NameNotFoundException e) {
                //no-op
            }
        }
        return false;
    }
}
