/*
 * Holds app state codes and package queries made against BaseApplication.curContext: whether a
 * package exists, its installed version code, and whether a given version is newer than the
 * installed one.
 */
package com.obvivex.securitycenter.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvivex.securitycenter.base.BaseApplication;

public class AppManagerCenter {
	/**
	 * The state codes are consecutive hex values starting at 0x1000; for example,
	 * APP_STATE_INSTALLED is 0x1004, which is 4100.
	 */
	public static final int APP_STATE_UNEXIST = 0x1000;
	public static final int APP_STATE_DOWNLOADING = 0x1001;
	public static final int APP_STATE_DOWNLOAD_PAUSE = 0x1002;
	public static final int APP_STATE_DOWNLOADED = 0x1003;
	public static final int APP_STATE_INSTALLED = 0x1004;
	public static final int APP_STATE_UPDATE = 0x1005;
	public static final int APP_STATE_WAIT = 0x1006;
	public static final int APP_STATE_INSTALLING = 0x1007;
	public static final int APP_LOKUP_GIFT = 0x1008;
	public static final int APP_RECEIVED_GIFT = 0x1009;
	public static final int APP_NO_ACTIVATION_CODE = 0x100a;
	public static final int APP_ACTIVITIES_OVER = 0x100b;
	public static final int APP_DATATASK_WAIT = 0x100c;
	private static final int APP_STATE_UNINSTALL = 0x100c;
	private static final int APP_STATE_UNINSTALLING = 0x100d;
	public static final int APP_PATCHING = 0x100e;
	
	protected static final String TAG = "AppManagerCenter";

	/**
	 * 判断应用是否存在
	 * 
	 * @param appPackage
	 * @return
	 */
	public static boolean isAppExist(String appPackage) {
		// Any exception from the lookup, such as NameNotFoundException for an unknown package,
		// gives false.
		try {
			BaseApplication.curContext.getPackageManager().getApplicationInfo(
					appPackage, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static int getAppVersionCode(String appPackage) {
		if (appPackage == null) {
			return 0;
		}
		int versionCode = 0;
		try {
			PackageInfo packageInfo = BaseApplication.curContext
					.getPackageManager()
					.getPackageInfo(appPackage,
							PackageManager.GET_META_DATA);
			// A null name, an unknown package and a null PackageInfo all give 0.
			versionCode = packageInfo == null ? 0 : packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return versionCode;
		}
		if (JLog.isDebug)
			JLog.i(TAG, "getAppVersionCode-versionCode=" + versionCode + "-appPackage="
					+ appPackage);
		return versionCode;
	}

	public static boolean appIsNeedUpate(String appPackage, int versionCode) {
		// A package that is not installed has code 0, so any positive versionCode means an update.
		// For example, installed 12 against 15 gives true, and 15 against 15 gives false.
		return getAppVersionCode(appPackage) < versionCode;
	}

}
