/*
 * Describes one file entry, located by path or by content Uri, with its size, time, duration,
 * category and selection flag, plus package name and version fields for package files.
 */
package com.obvivex.securitycenter.bean;

import android.net.Uri;

import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;

import java.io.Serializable;
import java.util.Objects;

public class FileInfo implements Serializable {
    public String filePath;
    public String fileName;
    public String des;
    public long fileSize;
    public long time;
    public int duration;
    public Uri uri;
    public FileCategoryHelper.FileCategory category;
    /**
     * Selection state; false when the object is created.
     */
    public boolean isCheck = false;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int id;

    public FileInfo() {
    }

    public FileInfo(String filePath, long fileSize) {
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                ",filePath='" + filePath + '\'' +
                ",uri='" + uri + '\'' +
                ",fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }

    /**
     * Two entries are equal when both filePath and uri match, even if size, name or isCheck
     * differ; hashCode uses the same two fields so that hash-based collections stay consistent
     * with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInfo fileInfo = (FileInfo) o;
        return Objects.equals(this.filePath, fileInfo.filePath) && Objects.equals(this.uri, fileInfo.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath, uri);
    }
}
