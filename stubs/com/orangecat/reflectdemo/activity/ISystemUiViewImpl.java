// Stand-in for the lock-screen host's ISystemUiViewImpl: what the plug-in asks of the system
// lock screen that holds it (the host program is not part of this project). It works through the
// context of the host view handed in by setSystemUiView, else the app's; the host's own
// notification and fingerprint controls do not exist here.
package com.orangecat.reflectdemo.activity;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.obvivex.securitycenter.base.BaseApplication;

public class ISystemUiViewImpl {

    private static final String TAG = "ISystemUiViewImpl";

    private View mRemoteView;

    public ISystemUiViewImpl() {
    }

    public void setRemoteView(View view) {
        mRemoteView = view;
    }

    public View getRemoteView() {
        return mRemoteView;
    }

    private Context getContext() {
        return mRemoteView != null ? mRemoteView.getContext() : BaseApplication.getApplication();
    }

    /** Whether the keyguard is secured by a PIN, pattern or password. */
    public boolean isSecure() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public void setNotificationUpperVisible(boolean visible) {
    }

    public void showFingerPrint() {
    }

    public void cancleFingerPrint() {
    }

    public void startActivityBySystemUI(Intent intent) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivityBySystemUI " + e);
        }
    }

    /** Opens the still-image camera. */
    public void launchCamera() {
        startActivityBySystemUI(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}
