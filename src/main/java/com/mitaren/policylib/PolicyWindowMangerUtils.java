/*
 * Styles the system bars to follow night mode. initStateBar sets the status bar color,
 * changeStatus toggles light status icons, and setNavigationBarColor sets the navigation bar color
 * and its light-icon flag. Both activities call all three while creating their screen. isNightMode
 * reports false below Android P, so those devices always get the day styling from callers.
 */
package com.mitaren.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

class PolicyWindowMangerUtils {

    public static void changeStatus(Context context, Window window) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Day mode gets dark icons through the light-status-bar flag so they stay visible on
            // the white bar; night mode clears the flag.
            boolean isLight = !isNightMode(context);
            PolicyWindowMangerUtils.setDarkStatusIcon(isLight, window);
        }


    }


    public static void setNavigationBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && null != activity.getWindow()) {
            boolean isNightMode = isNightMode(activity);
            activity.getWindow().setNavigationBarColor(isNightMode ? Color.BLACK : Color.WHITE);
            if (null != activity.getWindow().getDecorView()) {
                int changedUi = activity.getWindow().getDecorView().getSystemUiVisibility();

                // The light navigation flag is added in day mode and cleared at night, and all
                // other visibility bits are kept.
                if (!isNightMode) {
                    changedUi |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    changedUi &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(changedUi);
            }
        }
    }

    private static void setDarkStatusIcon(boolean isLight, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            if (decorView == null)
                return;
            int vis = decorView.getSystemUiVisibility();
            vis = isLight ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * Check if it is a night mode
     *
     * @param context Interface to global information about an application environment.
     * @return if Night mode return true, conversely return false
     */
    public static boolean isNightMode(Context context) {
        boolean isNightMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Configuration config = context.getResources().getConfiguration();
            // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED and
            // UI_MODE_NIGHT_NO both count as day.
            isNightMode = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return isNightMode;
    }




    public static void initStateBar(Window window, int col) {
        window.setStatusBarColor(col);
    }
}
