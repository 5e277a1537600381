/*
 * Wraps android.util.Log so that d, i and e write only while isDebug is true; the flag starts
 * false and is changed through setDebug or the public field.
 */
package com.obvivex.securitycenter.utils;

import android.util.Log;

public class JLog {
	public static boolean isDebug;
	
	public static void d(String tag, String msg) {
		if(isDebug)
			Log.d(tag, msg);
	}
	
	public static void i(String tag, String msg) {
		if(isDebug)
			Log.i(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		if(isDebug)
			Log.e(tag, msg);
	}
	
	public static void setDebug(boolean debug) {
		JLog.isDebug = debug;
	}

}
