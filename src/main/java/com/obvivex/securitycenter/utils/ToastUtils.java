/*
 * Shows short toasts through one shared Toast: every overload ends in showToast(String, int),
 * which cancels the held toast, then builds, positions and shows a new one from the application
 * context.
 */
package com.obvivex.securitycenter.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.obvivex.securitycenter.base.BaseApplication;

public class ToastUtils {

    /**
     * Last toast built, kept so the next call can cancel it; a new message then replaces the old
     * one rather than queuing behind it.
     */
    private static Toast toast;

    public static void showToast(int resId) {
        showToast(resId, Gravity.BOTTOM);
    }

    public static void showToast(final String str) {
        showToast(str, Gravity.BOTTOM);
    }

    public static void showToast(int resId, int gravity) {
        showToast(BaseApplication.curContext.getString(resId), gravity);
    }

    public static void showToast(final String str, final int gravity) {
        if (toast == null) {
            try {
                toast = Toast.makeText(BaseApplication.curContext.getApplicationContext(), str, Toast.LENGTH_SHORT);
                if (gravity == Gravity.BOTTOM) {
                    // Bottom toasts are lifted 100 pixels off the edge; other gravities get no
                    // offset.
                    toast.setGravity(gravity, 0, 100);
                } else {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            } catch (Exception e) {
                // Not on a looper thread: retry on the main handler
                BaseApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(str, gravity);
                    }
                });
            }
        } else {
            // Clearing the field before recursing makes the nested call take the build branch
            // once.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            showToast(str, gravity);
        }
    }

    public static void showErrorToast(int resId) {
        ToastUtils.showToast(resId);
    }
}
