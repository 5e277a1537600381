/*
 * Keeps a one-time initialization flag and a channel name for event reporting. init acts only on
 * its first call, replacing the default channel "oversea" when given a non-empty one, then passes
 * the channel to preInit. Both onEvent overloads check the flag and a non-empty event name before
 * going further.
 */
package com.gartelin.screen.lockscreen.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class UmengUtil {

    private static boolean INIT = false;
    private static String CHANNEL = "oversea";

    public static void init(Context context, String channel) {
        if (INIT) {
            return;
        }
        // Set before the channel check, so a first call with an empty channel keeps "oversea", and
        // later calls cannot change it.
        INIT = true;
        if (!TextUtils.isEmpty(channel)) {
            CHANNEL = channel;
        }
        preInit(context, CHANNEL);
    }

    private static void preInit(Context context, String channel) {
    }


    public static void onEvent(Context context, String event){
        if(!INIT) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }

    }

    public static void onEvent(Context context, String event, Map<String, String> params){
        if(!INIT) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }

    }
}
