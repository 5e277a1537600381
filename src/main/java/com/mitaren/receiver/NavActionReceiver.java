/*
 * Forwards the system-dialog-close broadcast to a registered callback, but only when its reason
 * extra names the home key. Any other reason, recent apps included, is ignored.
 */
package com.mitaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NavActionReceiver extends BroadcastReceiver {
    private final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private INavActionCallback mCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts without a reason extra are dropped before any comparison is made.
            if (reason == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                if(mCallback != null){
                    mCallback.onAction(reason);
                }

            }
        }
    }

    /**
     * The callback can be replaced or cleared at any time; while it is null, home-key broadcasts
     * are received but have no effect.
     */
    public void setActionCallback(INavActionCallback callback){
      this.mCallback = callback;
    }
    public interface INavActionCallback{
        void onAction(String action);
    }
}
