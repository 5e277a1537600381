/*
 * Event carrying a package name and an action string; the constructor does not set isSuccess, so
 * it starts false.
 */
package com.obvivex.securitycenter.bean;

public class AppInfoEvent {
    public String packageName;
    public String action;
    public boolean isSuccess;

    public AppInfoEvent(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }
}
