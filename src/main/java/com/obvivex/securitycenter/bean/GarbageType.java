/*
 * Lists junk categories and gives each one three forms: a constant-name string, a numeric class
 * id, and a localized display label read through BaseApplication.curContext.
 */
package com.obvivex.securitycenter.bean;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseApplication;

import java.io.Serializable;

public enum GarbageType implements Serializable {
    TYPE_CACHE("TYPE_CACHE", 0),//缓存垃圾/无效缓存
    TYPE_AD("TYPE_AD", 1),//广告垃圾
    TYPE_OTHER("TYPE_OTHER", 2),//清理专清
    TYPE_MEMORY("TYPE_MEMORY", 3),//内存加速
    TYPE_APK("TYPE_APK", 4),//安装包垃圾大文件
    TYPE_APK_INSTALLED("TYPE_APK_INSTALLED", 5),//已安装安装包
    TYPE_APK_UNINSTALLED("TYPE_APK_UNINSTALLED", 6),//未安装安装包
    TYPE_REMAIN_DATA("TYPE_REMAIN_DATA", 7),//卸载残余垃圾
    TYPE_APP_CACHE_IN_SYSTEM("TYPE_APP_CACHE_IN_SYSTEM",8),//系统缓存
    ;
    /**
     * Both fields are stored by the constructor, and index matches declaration order, from 0 to 8.
     */
    private String name;
    private int index;

    GarbageType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns the same text as the constant's name(), for example "TYPE_APK" for TYPE_APK, so it
     * stays stable across locales.
     */
    public String getStringValue() {
        switch (this) {
            case TYPE_CACHE:
                return "TYPE_CACHE";
            case TYPE_AD:
                return "TYPE_AD";
            case TYPE_OTHER:
                return "TYPE_OTHER";
            case TYPE_MEMORY:
                return "TYPE_MEMORY";
            case TYPE_APK:
                return "TYPE_APK";
            case TYPE_APK_INSTALLED:
                return "TYPE_APK_INSTALLED";
            case TYPE_APK_UNINSTALLED:
                return "TYPE_APK_UNINSTALLED";
            case TYPE_REMAIN_DATA:
                return "TYPE_REMAIN_DATA";
            case TYPE_APP_CACHE_IN_SYSTEM:
                return "TYPE_APP_CACHE_IN_SYSTEM";
            default:
                return "";
        }
    }

    /**
     * Maps each constant to a class id that differs from its index: TYPE_CACHE gives 9 and
     * TYPE_MEMORY gives 1, and the nine constants use each value from 1 to 9 exactly once.
     * Anything keyed on these ids must follow this table, not the declaration order.
     */
    public long getClassId() {
        switch (this) {
            case TYPE_CACHE:
                return 9;
            case TYPE_AD:
                return 2;
            case TYPE_OTHER:
                return 4;
            case TYPE_MEMORY:
                return 1;
            case TYPE_APK:
                return 8;
            case TYPE_APK_INSTALLED:
                return 5;
            case TYPE_APK_UNINSTALLED:
                return 3;
            case TYPE_REMAIN_DATA:
                return 6;
            case TYPE_APP_CACHE_IN_SYSTEM:
                return 7;
            default:
                return 9;
        }
    }

    /**
     * Returns a localized label rather than the constant name, so concatenating or logging a
     * GarbageType needs BaseApplication.curContext to be set and shows the current locale's text;
     * getStringValue or name() give a stable key.
     */
    @Override
    public String toString() {
        switch (this) {
            case TYPE_CACHE:
                return BaseApplication.curContext.getResources().getString(R.string.rubbish_app_cache);
            case TYPE_AD:
                return BaseApplication.curContext.getString(R.string.clean_garbage_ad);
            case TYPE_OTHER:
                return BaseApplication.curContext.getString(R.string.clean_garbage_other);
            case TYPE_MEMORY:
                return BaseApplication.curContext.getString(R.string.clean_garbage_memory);
            case TYPE_APK:
                return BaseApplication.curContext.getString(R.string.rubbish_apk);
            case TYPE_APK_INSTALLED:
                return BaseApplication.curContext.getResources().getString(R.string.clean_big_pkg_pkg_installed);
            case TYPE_APK_UNINSTALLED:
                return BaseApplication.curContext.getResources().getString(R.string.clean_big_pkg_pkg_uninstalled);
            case TYPE_REMAIN_DATA:
                return BaseApplication.curContext.getString(R.string.rubbish_uninstall);
            case TYPE_APP_CACHE_IN_SYSTEM:
                return BaseApplication.curContext.getString(R.string.rubbish_system);
            default:
                return "";
        }
    }

}
