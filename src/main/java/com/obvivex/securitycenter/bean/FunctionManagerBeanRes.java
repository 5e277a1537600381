/*
 * Serializable wrapper pairing an update time with a list of FunctionManagerBean entries. It has
 * getters only, with no setters or constructor arguments.
 */
package com.obvivex.securitycenter.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionManagerBeanRes implements Serializable {
    private long updateTime;
    private List<FunctionManagerBean> result;

    public long getUpdateTime() {
        return updateTime;
    }

    public List<FunctionManagerBean> getResult() {
        return result;
    }

}
