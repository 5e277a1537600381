/*
 * Logs named events to Firebase Analytics, each with a single "value" text parameter. Every public
 * upload or click method and the notice dispatcher funnel into the private uploadEvent, which
 * builds the parameter Bundle and sends it. The show-notice events are private and are reached
 * only through uploadEventNotice, which picks one from the condition's type string.
 */
package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvivex.securitycenter.bean.NoticeCondition;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 上传事件统计信息
 */

public class EventUtils {


    public static final String kEY_PAGE_SELECT = "page_select";
    public static final String kEY_PAGE_SHOW = "page_show";
    public static final String kEY_GRIDVIEW_CLICK = "gridView_click";
    public static final String kEY_CLEAN_BTN = "clean_btn_click";
    public static final String kEY_WALLPAPER_TITLE_CLICK = "wallpaper_title_click";;
    public static final String kEY_TOOL_BOX_SHOW = "wallpaper_tool_box_show";
    public static final String kEY_TOOL_BOX_CLICK = "wallpaper_tool_box_click";;
    public static final String kEY_WALLPAPER_SWITCH_STATUS = "wallpaper_switch_status";

    /**
     * Each wrapper passes a fixed pair of event name and value; for example, uploadSpeedEvent logs
     * "ev_speed" with value "memory", so the two strings need not match.
     */
    public static void uploadSpeedEvent(Context context) {
        uploadEvent(context, "ev_speed", "memory");
    }

    public static void uploadVirusEvent(Context context) {
        uploadEvent(context, "ev_virus_scan", "virus_scan");
    }

    public static void uploadBatteryEvent(Context context) {
        uploadEvent(context, "ev_battery_protect", "battery_protect");
    }

    /**
     * Private, so this and the other show methods fire only when uploadEventNotice matches the
     * corresponding type.
     */
    private static void showScanRangeNotice(Context context) {
        uploadEvent(context, "ev_show_scan_range", "show_scan_range");
    }

    public static void clickScanRangeNotice(Context context) {
        uploadEvent(context, "ev_click_scan_range", "click_scan_range");
    }

    private static void showMemoryLowNotice(Context context) {
        uploadEvent(context, "ev_show_memory_low", "show_memory_low");
    }

    public static void clickMemoryLowNotice(Context context) {
        uploadEvent(context, "ev_click_memory_low", "click_memory_low");
    }

    private static void showStorageLowNotice(Context context){
        uploadEvent(context,"ev_show_storage_low","show_storage_low");
    }

    public static void clickStorageLowNotice(Context context){
        uploadEvent(context,"ev_click_storage_low","click_storage_low");
    }

    private static void showCacheCautionNotice(Context context){
        uploadEvent(context,"ev_show_cache_caution","show_cache_caution");
    }

    public static void clickCacheCautionNotice(Context context){
        uploadEvent(context,"ev_click_cache_caution","click_cache_caution");
    }

    private static void showChargingNotice(Context context){
        uploadEvent(context,"ev_show_charging","show_charging");
    }

    public static void clickChargingNotice(Context context){
        uploadEvent(context,"ev_click_charging","click_charging");
    }

    private static void showFixCautionNotice(Context context){
        uploadEvent(context,"ev_show_fix_caution","show_fix_caution");
    }

    public static void clickFixCautionNotice(Context context){
        uploadEvent(context,"ev_click_fix_caution","click_fix_caution");
    }

    /**
     * Only a click event exists for this notice, because uploadEventNotice has no type that maps
     * to a fix-memory show event.
     */
    public static void clickFixMemoryNotice(Context context){
        uploadEvent(context,"ev_click_fix_memory","click_fix_memory");
    }

    /**
     * A null condition or a null or empty type logs nothing. Types are compared ignoring case, so
     * "Cache" and "CACHE" both log ev_show_cache_caution. A type outside the six listed strings
     * also logs nothing. The checks are independent ifs, but the strings all differ, so at most
     * one event is sent per call.
     */
    public static void uploadEventNotice(Context context,NoticeCondition condition){
        if(condition != null && !TextUtils.isEmpty(condition.getType())){
            if(condition.getType().equalsIgnoreCase("scan_range")){
                showScanRangeNotice(context);
            }

            if(condition.getType().equalsIgnoreCase("cache")){
                showCacheCautionNotice(context);
            }

            if(condition.getType().equalsIgnoreCase("memory")){
                showMemoryLowNotice(context);
            }

            if(condition.getType().equalsIgnoreCase("storage")){
                showStorageLowNotice(context);
            }

            if(condition.getType().equalsIgnoreCase("battery_charge")){
                showChargingNotice(context);
            }

            if(condition.getType().equalsIgnoreCase("fix_protect")){
                showFixCautionNotice(context);
            }
        }

    }

    /**
     * A null context returns without logging and without throwing.
     */
    private static void uploadEvent(Context context, String eventName, String value) {
        if (context == null){
            return ;
        }

        // Each event carries exactly one parameter, keyed "value".
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        // The application context is passed so that the analytics instance does not keep a
        // reference to the caller's Activity or Service.
        FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(eventName, bundle);
    }
}
