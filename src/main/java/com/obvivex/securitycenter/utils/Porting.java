/*
 * Reads Android system properties through reflection on the hidden SystemProperties.get(String).
 * Every public getter reads one fixed key with "" as the default. readProperty swallows any
 * failure and returns that default. getScreenOpenConfigValue turns the magazine-lock property into
 * a boolean.
 */
package com.obvivex.securitycenter.utils;

import java.lang.reflect.Method;

public class Porting {
	private static String readProperty(String property, String defaultVaule) {
		Method method;
		try {

			// SystemProperties is not public API, so it is looked up by name and made accessible
			// before the call.
			method = Class.forName("android.os.SystemProperties")
					.getDeclaredMethod("get", String.class);

			method.setAccessible(true);

			// get is static, so the receiver passed to invoke is null.
			return (String) method.invoke(null, property); // 通过反射获得

		} catch (Throwable e) {// 发生了异常

			// Catching Throwable covers a missing class or method and denied reflective access.
			// defaultVaule is returned only when the call throws, not when a property is merely
			// unset.
			return defaultVaule;

		}

	}

	// 读取属性但始终返回空串
	public static String getSMtSN() {
		try {
			// The value read here is discarded.
			readProperty("gsm.mtk.smtSn",
					"");
		} catch (Exception e) {
		}
		return "";
	}

	public static String getChipId() {
		String chipId = "";
		try {
			chipId = readProperty("persist.sys.chipid",
					"");
		} catch (Exception e) {
		}
		return chipId;
	}

	public static String getShipmentKey() {
		String shipmentKey = "";
		try {
			shipmentKey = readProperty("ro.product.system.name",
					"");
		} catch (Exception e) {
		}
		return shipmentKey;
	}

	public static String getSysVersion() {
		String sysVersion = "";
		try {
			sysVersion = readProperty("ro.product.system.version",
					"");
		} catch (Exception e) {
		}
		return sysVersion;
	}

	public static String getImei1Md5() {
		String imei = "";
		try {
			imei = readProperty("persist.sys.uni1_id",
					"");
		} catch (Exception e) {
		}
		return imei;
	}

	public static String getImei2Md5() {
		String imei = "";
		try {
			imei = readProperty("persist.sys.uni2_id",
					"");
		} catch (Exception e) {
		}
		return imei;
	}

	public static String getScreenFeatures() {
		String screenFeatures = "";
		try {
			screenFeatures = readProperty("ro.odm.lockscreen_features",
					"");
		} catch (Exception e) {
		}
		return screenFeatures;
	}

	// 杂志锁总开关的系统属性
	private static String getScreenOpenSw() {
		String screenOpenSw = "";
		try {
			screenOpenSw = readProperty("ro.odm.magazine_lock_wallpaper_default_value",
					"");
		} catch (Exception e) {
		}
		return screenOpenSw;
	}

	// 只有属性值为"no"时，认为不开启杂志锁
	public static boolean getScreenOpenConfigValue() {
		// An unset or empty property gives true, "NO" or "no" gives false, and "yes" gives true.
		return !"no".equalsIgnoreCase(getScreenOpenSw());
	}
}
