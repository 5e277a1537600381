/*
 * Forwards screen broadcasts to a ScreenState callback set through setScreenState, passing true
 * for ACTION_SCREEN_OFF and false for any other non-empty action.
 */
package com.obvivex.securitycenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.securitycenter.callback.ScreenState;

public class ScreenOffReceiver extends BroadcastReceiver {
	private ScreenState screenState;
	
	public void setScreenState(ScreenState screenState) {
		this.screenState = screenState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a callback is set, or that have no action, are dropped.
		if(screenState==null||TextUtils.isEmpty(intent.getAction()))
			return;
		screenState.onState(intent.getAction().equals(Intent.ACTION_SCREEN_OFF));
	}

}
