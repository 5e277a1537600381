/*
 * Plain holder for an installed app's name, package name and numeric id, filled through setters.
 */
package com.obvivex.securitycenter.bean;

public class AppInfoClean {
    private String appName;
    private long id;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Produces text such as "packname:com.example.app,appname:Example"; the id is not
        // included.
        StringBuffer sb = new StringBuffer();
        sb.append("packname:").append(packageName).append(",appname:").append(appName);
        return sb.toString();
    }
}
