/*
 * Serializable description of one home-screen menu entry, made of an id string, a drawable held as
 * leftDrawable, and a title; the constants are id strings.
 */
package com.obvivex.securitycenter.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class HomeMenu implements Serializable{
    /**
     * Fixed at 1, so serialized instances stay readable after changes that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public static final String APPLOCK_VIEW="appLock_view";
    public static final String BATTERY_VIEW="battery_view";
    public static final String NOTICE_VIEW="notice_view";
    public static final String FLOW_VIEW="flow_view";
    public static final String VIRUS_VIEW="virus_view";//病毒查杀
    public static final String SPEEDUP_VIEW="speedUp_view";//加速
    public static final String CACHE_VIEW="cache_view";//清理缓存
    public static final String BATTERY_PROTECT_VIEW="battery_protect_view";//电池保护

    public String id;
    public Drawable leftDrawable;
    public String title;

}
