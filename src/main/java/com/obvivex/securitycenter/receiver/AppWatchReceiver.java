/*
 * Receives package broadcasts and takes the package name from the intent data. It posts an
 * AppInfoEvent with that name and the action on the default EventBus, but only when a package is
 * fully removed; adds and replacements fall through without effect.
 */
package com.obvivex.securitycenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.securitycenter.bean.AppInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听应用安装状态
 * 
 */

public class AppWatchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getData() == null
				|| TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		// An uninstall that is part of an update carries EXTRA_REPLACING true, so it is dropped
		// and subscribers see only real removals.
		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			return;
		}
		// data has the form "package:<name>"
		String packageName = intent.getData().toString();
		// indexOf gives -1 when there is no colon, so start becomes 0 and the whole string is kept
		// as the name.
		int start = packageName.indexOf(":") + 1;
		packageName = packageName.substring(start).trim();

		switch (intent.getAction()) {
		case Intent.ACTION_PACKAGE_ADDED:

			break;
		case Intent.ACTION_PACKAGE_REMOVED:
			EventBus.getDefault().post(
					new AppInfoEvent(packageName, intent.getAction()));
			break;
		case Intent.ACTION_PACKAGE_REPLACED:

			break;
		}
	}
}
