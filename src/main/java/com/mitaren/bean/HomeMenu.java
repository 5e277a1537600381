/*
 * Serializable menu entry with an id, display title and left icon; the id constants are the tags
 * UserAgreeActivity compares against to choose which policy page to open.
 */
package com.mitaren.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class HomeMenu implements Serializable {
    private static final long serialVersionUID = -7170978550499409033L;

    public static final String USER_POLICY_VIEW = "user_policy";
    public static final String USER_ABOUT_VIEW = "user_about";
    public static final String USER_LICENSE_VIEW = "user_license";
    public static final String USER_CHECK_UPDATE = "Check_update";

    public String id;
    public String title;
    public Drawable leftDrawable;

}
