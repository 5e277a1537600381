/*
 * String keys for a lock-screen switch action and setting, plus a picture directory path.
 */
package com.gartelin.screen.lockscreen.constant;

public class Constants {
    public static final String ACTION_LOCK_SCREEN_SWITCH = "action_lock_screen_switch";
    public static final String LOCK_SCREEN_SWITCH = "LOCK_SCREEN_SWITCH";
    public static final String PATH_DCIM_PIC = "/Levect/com.levect.lc.kb/.DCIM/";
}
