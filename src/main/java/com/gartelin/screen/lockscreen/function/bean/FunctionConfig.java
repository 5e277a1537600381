/*
 * Parsed function list, cached as JSON; checkFunction scans result for the first entry with the
 * requested key.
 */
package com.gartelin.screen.lockscreen.function.bean;

import java.util.List;

public class FunctionConfig {

    public List<FunctionBean> result;
    public long updateTime;

    @Override
    public String toString() {
        return "FunctionConfig{" +
                "result=" + result +
                ", updateTime=" + updateTime +
                '}';
    }

}
