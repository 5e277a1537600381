package com.obvivex.securitycenter.bean;

import android.graphics.drawable.Drawable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An installed app. Granted apps are kept in the "clean" database with their document tree URI,
 * one row per package. Two AppInfo are equal when their package names are.
 */
@Table(name = "app_info")
public class AppInfo {
    @Column(name = "packName", isId = true, autoGen = false)
    private String packName;
    @Column(name = "appName")
    private String appName;
    // The granted document tree URI, as a string.
    @Column(name = "uri")
    private String uri;
    private String version;
    private Drawable appIcon;
    public long pkgSize;
    public long app_use_size;
    // Last update of the APK, in ms since the epoch.
    public long time;
    public boolean isCheck;

    public AppInfo() {
    }

    public AppInfo(String packName) {
        this.packName = packName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public long getApp_use_size() {
        return app_use_size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        String other = ((AppInfo) o).packName;
        return packName == null ? other == null : packName.equals(other);
    }

    @Override
    public int hashCode() {
        return packName == null ? 0 : packName.hashCode();
    }
}
