/*
 * Activation data parsed from the server reply; isProtected compares act_days with each function's
 * protect days.
 */
package com.gartelin.screen.lockscreen.function.bean;

public class ActivationConfig {

    public int act_days;
    public long server_timestamp;

    @Override
    public String toString() {
        return "ActivationConfig{" +
                "act_days=" + act_days +
                ", server_timestamp=" + server_timestamp +
                '}';
    }

}
