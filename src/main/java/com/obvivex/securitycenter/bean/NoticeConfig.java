package com.obvivex.securitycenter.bean;

import java.io.Serializable;

/**
 * One notice threshold from the server: {"keys": name, "values": number}.
 */
public class NoticeConfig implements Serializable {
    private String keys;
    private int values;

    public String getKeys() {
        return keys;
    }

    public int getValues() {
        return values;
    }
}
