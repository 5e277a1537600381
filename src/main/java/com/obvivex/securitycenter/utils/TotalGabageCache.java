/*
 * Process-wide singleton holding scanned OnelevelGarbageInfo results and the user's selection; the
 * getters return the live lists, so a caller's edits change the cached state directly.
 */
package com.obvivex.securitycenter.utils;

import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;

import java.util.ArrayList;
import java.util.List;

public class TotalGabageCache {
    private List<OnelevelGarbageInfo> data;
    private List<OnelevelGarbageInfo> slectedData;

    private TotalGabageCache() {
        data = new ArrayList<>();
        slectedData = new ArrayList<>();
    }

    /**
     * A null list is ignored; otherwise the old entries are replaced by a copy, not merged.
     */
    public void saveCache(List<OnelevelGarbageInfo> list) {
        if (list == null) {
            return;
        }
        data.clear();
        data.addAll(list);
    }

    public List<OnelevelGarbageInfo> getSlectedData() {
        return slectedData;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setSlectedData(List<OnelevelGarbageInfo> slectedData) {
        this.slectedData = slectedData;
    }

    public List<OnelevelGarbageInfo> getCache() {
        return data;
    }

    public void clearCache() {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Only "untencent_gabage" empties both lists; other types change nothing, and a null type
     * throws NullPointerException from the switch.
     */
    public void clearCache(String type) {
        switch (type) {
            case "memory_gabage":

                break;
            case "tencent_gabage":

                break;
            case "untencent_gabage":
                if (slectedData != null) {
                    slectedData.clear();
                }
                if (data != null) {
                    data.clear();
                }
                break;
        }
    }

    /**
     * Volatile plus the double null check lets only the first creation take the lock, while other
     * threads still see a fully built instance.
     */
    private volatile static TotalGabageCache instance;

    public static TotalGabageCache getInstance() {
        if (instance == null) {
            synchronized (TotalGabageCache.class) {
                if (instance == null) {
                    instance = new TotalGabageCache();
                }
            }
        }
        return instance;
    }
}
