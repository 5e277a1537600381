/*
 * Holds AdMob ad unit ID strings as constants, one for each feature named in its comment: virus
 * scan, splash screen, memory, battery and junk cleaning.
 */
package com.obvivex.securitycenter.constant;

public class AdMobPosition {
    /**
     * 病毒
     */
    public static final String ADMOB_VIRUS = "ca-app-pub-0000000000000000/0000000001";
    /**
     * 闪屏
     */
    public static final String ADMOB_SPLASH = "ca-app-pub-0000000000000000/0000000002";
    /**
     * 内存
     */
    public static final String ADMOB_MEMORY = "ca-app-pub-0000000000000000/0000000003";
    /**
     * 耗电
     */
    public static final String ADMOB_BATTERY = "ca-app-pub-0000000000000000/0000000004";
    /**
     * 垃圾
     */
    public static final String ADMOB_CACHE = "ca-app-pub-0000000000000000/0000000005";
}
