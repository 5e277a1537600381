/*
 * Holds shared string keys and type tags for the clean-up and memory screens, plus two storage
 * paths. Both paths are read once, when the class is first loaded, so a later change of external
 * storage is not reflected in them.
 */
package com.obvivex.securitycenter.constant;

import android.os.Environment;

public class Constants {
    public static final String FROM = "from";
    public static final String KEY_MEMORY_CLEAR_TIME = "key_memory_clear_time";
    public static final String KEY_TRASH_CLEAR_TIME = "trash_clear_time";

    /**
     * 常驻界面垃圾清理请求类型（进入页面）
     */
    public static final String OFTEN_CALLON_CLEAN_TYPE = "often_callon_clean";
    /**
     * 常驻界面重度请求类型
     */
    public static final String OFTEN_CALLON_MEMORY_TYPE = "often_callon_memory";

    /**
     * 内存垃圾
     */
    public static final String MEMORY_GABAGE_TYPE = "memory_gabage";
    /**
     * 腾讯垃圾
     */
    public static final String TENCENT_GABAGE_TYPE = "tencent_gabage";
    /**
     * 非腾讯垃圾
     */
    public static final String UNTENCENT_GABAGE_TYPE = "untencent_gabage";
    /**
     * Example: a root of /storage/emulated/0 gives PATH_ANRROID_DATA as
     * /storage/emulated/0/Android/data.
     */
    public static final String DEFAULT_ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PATH_ANRROID_DATA = DEFAULT_ROOTPATH +"/Android/data";
}
