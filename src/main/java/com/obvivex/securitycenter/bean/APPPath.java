/*
 * Maps one row of the xUtils "APPPath" table, linking a cache path to an app name and a package
 * name, with an optional description.
 */
package com.obvivex.securitycenter.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "APPPath")
public class APPPath {

    /**
     * The path is the table's primary key and autoGen is false, so it must be set before the row
     * is saved; the three-argument constructor leaves des null.
     */
    @Column(name = "_cahe_path", isId = true, autoGen = false)
    public String path;//路径

    @Column(name = "_appName")
    public String names;//应用名

    @Column(name = "_packeName")
    public String packages;//包名

    @Column(name = "_des")
    public String des;//描述

    public APPPath() {
    }
    public APPPath(String path, String names, String packages) {
        this.path = path;
        this.names = names;
        this.packages = packages;
    }

    @Override
    public String toString() {
        return "APPPath{" +
                "path='" + path + '\'' +
                ", names='" + names + '\'' +
                ", packages='" + packages + '\'' +
                '}';
    }
}
