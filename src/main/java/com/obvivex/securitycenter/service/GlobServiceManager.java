/*
 * Holds two static entry points, one taking a context and a boot flag and one taking an activity;
 * neither does any work.
 */
package com.obvivex.securitycenter.service;

import android.app.Activity;
import android.content.Context;


public class GlobServiceManager {
	public static void startGlobeService(Context context,
			boolean onBoot) {
	}

	public static void stopGlobeService(Activity activity) {
	}

}
