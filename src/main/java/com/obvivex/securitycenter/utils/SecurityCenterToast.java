/*
 * Shows short toasts through one reused Toast, so repeated calls replace the text on screen
 * instead of queueing new toasts. The one-argument overload caches the application from
 * BaseApplication on first use and hands off to the two-argument overload. If showing fails with
 * anything other than BadTokenException, a fresh toast is posted to the main looper instead.
 */
package com.obvivex.securitycenter.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvivex.securitycenter.base.BaseApplication;

public class SecurityCenterToast {
    /**
     * Filled on the first showToast(String) call; while BaseApplication returns null, that
     * overload does nothing.
     */
    private static Application context;

    /**
     * Built from the context of the first successful call; later calls only change its text and
     * duration.
     */
    private static Toast mToast = null;

    /**
     * 自定义toast，防止连续多次点击toast会连续显示的问题
     */
    public static void showToast(String str) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        showToast(context, str);
    }

    public static void showToast(Context context, String str) {
        // Null or empty text is ignored, so no toast appears.
        if (!TextUtils.isEmpty(str)) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(str);
                }
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // 解决在子线程中调用Toast的异常情况处理
                // The toast is shown from the main thread, which has a message loop.
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
            }
        }
    }
}
