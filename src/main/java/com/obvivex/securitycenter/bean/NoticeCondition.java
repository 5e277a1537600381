/*
 * Describes one notification condition by a type string and a cache size, and works out the
 * notification id for that type. It also holds channel id strings and the notification id
 * constants.
 */
package com.obvivex.securitycenter.bean;

import java.io.Serializable;

public class NoticeCondition implements Serializable {
    public static final String TYPE_CACHE = "cache";
    public static final String TYPE_MEMORY = "memory";
    public static final String TYPE_SCAN_RANGE = "scan_range";
    public static final String TYPE_STORAGE = "storage";
    public static final String TYPE_FIX_PROTECT = "fix_protect";
    public static final String TYPE_BATTERY = "battery_charge";
    public static final String CHANNEL_ID = "n_channel_id";
    public static final String CHANNEL_HIGH_ID = "n_channel_high_id2";
    public static final String CHANNEL_UNDER_S_ID = "under_r_channel_id";

    private String type;
    private long cacheSize;
    /**
     * Derived value written by getNotificationId, so toString shows 0 until that method has run.
     */
    private int notificationId;
    // 通知 id
    public static final int NOTIFICATION_ID_CACHE = 10000; // 缓存通知 id
    public static final int NOTIFICATION_ID_MEMORY = 10001; // 内存通知 id
    public static final int NOTIFICATION_ID_SCAN_RANGE = 10002; // 扫描范围通知 id
    public static final int NOTIFICATION_ID_STORAGE = 10003; // 存储通知 id
    /**
     * These ids use four-digit values, separate from the 1000x ids above; each type needs its own
     * id so that a new notification replaces only an earlier one of the same type.
     */
    public static final int NOTIFICATION_ID_FIX_PROTECT = 1004;
    public static final int NOTIFICATION_ID_FIX_PROTECT_SPEED = 1005;
    public static final int NOTIFICATION_ID_BATTERY = 1006;
    public static final int NOTIFICATION_ID_UNDER_S = 1007;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Matches type case-insensitively, so "MEMORY" gives 10001 and "battery_charge" gives 1006,
     * and stores the result in the field. A null or unmatched type leaves the field unchanged, so
     * it returns the previous result, or 0 if nothing has been resolved yet.
     */
    public int getNotificationId() {
        if (TYPE_CACHE.equalsIgnoreCase(type)) {
            notificationId = NOTIFICATION_ID_CACHE;
        }
        if (TYPE_MEMORY.equalsIgnoreCase(type)) {
            notificationId = NOTIFICATION_ID_MEMORY;
        }
        if (TYPE_SCAN_RANGE.equalsIgnoreCase(type)) {
            notificationId = NOTIFICATION_ID_SCAN_RANGE;
        }
        if (TYPE_STORAGE.equalsIgnoreCase(type)) {
            notificationId = NOTIFICATION_ID_STORAGE;
        }
        if (TYPE_FIX_PROTECT.equalsIgnoreCase(type)) {
            notificationId = NOTIFICATION_ID_FIX_PROTECT;
        }
        if(TYPE_BATTERY.equalsIgnoreCase(type)){
            notificationId=NOTIFICATION_ID_BATTERY;
        }
        return notificationId;
    }

    @Override
    public String toString() {
        return "NoticeCondition{" +
                "type='" + type + '\'' +
                ", notificationId=" + notificationId +
                '}';
    }
}
