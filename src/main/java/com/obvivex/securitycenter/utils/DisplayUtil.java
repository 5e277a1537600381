package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtil {

    /**
     * dp to pixels, rounded to the nearest pixel. Negative values give negative pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    /**
     * Converts a value in the given TypedValue unit (dp, sp, ...) to pixels with the system
     * display metrics.
     */
    public static float forMatSpAndDp(int unit, float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
