/*
 * Turns a home-menu item id into an Intent, targeting either one of the app's own activities or a
 * system settings screen. onClickHomeMenuItem only builds the intent. isIntentAvailable lets a
 * caller check that an activity resolves before starting it. getManageAllFilesIntent supplies the
 * all-files-access settings intent on Android 11 and later, and null before that.
 */
package com.obvivex.securitycenter.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.activity.BatteryProtectActivity;
import com.obvivex.securitycenter.activity.CleaningActivity;
import com.obvivex.securitycenter.activity.TrashClearRestActivity;
import com.obvivex.securitycenter.activity.VirusScanActivity;
import com.obvivex.securitycenter.bean.HomeMenu;

import java.util.List;

public class IntentUtils {

    /**
     * Returns null for an empty id, an unknown id, or notice_view below Android 8.0. The intent is
     * not checked for resolvability here.
     */
    public static Intent onClickHomeMenuItem(HomeMenu homeMenu, FragmentActivity activity, boolean isPrizeAppLock) {
        String itemId = homeMenu.id;
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        Intent intent = null;
        switch (itemId) {
            case "appLock_view":
                intent = new Intent();
                // isPrizeAppLock picks which explicit component is targeted; both branches use the
                // MAIN action with the DEFAULT category.
                if (isPrizeAppLock) {
                    intent.setComponent(new ComponentName("com.mitaren.applock", "com.mitaren.applock.LockUI"));
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.DEFAULT");
                } else {
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applock.PrizeAppLockStartActivity"));
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.DEFAULT");
                }
                break;
            case "cache_view":
                intent = (new Intent(activity, TrashClearRestActivity.class));
                break;
            case "virus_view":
                //打开病毒扫描界面
                intent = new Intent(activity, VirusScanActivity.class);
                break;
            case "notice_view":
                // Below 8.0 no intent is built, so the caller receives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    intent.setAction("android.settings.NOTIFICATION_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                } else {
                    intent = null;
                }
                break;
            case "battery_view":
                intent = new Intent();
                intent.setAction("android.intent.action.POWER_USAGE_SUMMARY");
                intent.addCategory("android.intent.category.DEFAULT");
                // NEW_TASK together with CLEAR_TASK starts the screen in a fresh task and clears
                // any activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "flow_view":
                intent = new Intent();
                intent.setAction("android.settings.DATA_USAGE_SETTINGS");
                intent.setAction("android.settings.DATA_ROAMING_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                //设置流量的界面
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
               break;
            case "speedUp_view":
                intent = new Intent(activity, CleaningActivity.class);
                break;
            case "battery_protect_view":
                intent = new Intent(activity, BatteryProtectActivity.class);
                break;
            default:
                break;
        }
        return intent;

    }

    // 判断 Activity 是否 Available
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Null is accepted so that a null result from onClickHomeMenuItem or
        // getManageAllFilesIntent can be passed in directly.
        if (intent == null) return false;
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity matches the intent.
        return list.size() > 0;
    }

    public static Intent getManageAllFilesIntent() {
        Intent intent = null;
        // This settings action exists from Android 11, and earlier versions get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        return intent;
    }
}
