package com.gartelin.screen.lockscreen.function.bean;

/**
 * One entry of the function response's result list. A function is on when status is 1 and the
 * device has been active for at least protectDay days.
 */
public class FunctionBean {

    private String key;
    private int status;
    private int protectDay;

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public int getProtectDay() {
        return protectDay;
    }

    @Override
    public String toString() {
        return "FunctionBean{" +
                "key='" + key + '\'' +
                ", status=" + status +
                ", protectDay=" + protectDay +
                '}';
    }
}
