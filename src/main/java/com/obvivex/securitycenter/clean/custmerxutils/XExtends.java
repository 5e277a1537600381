package com.obvivex.securitycenter.clean.custmerxutils;

import org.xutils.HttpManager;
import org.xutils.x;

/**
 * Entry point of the app's HTTP requests, backed by xUtils.
 */
public class XExtends {

    public static HttpManager http() {
        return x.http();
    }
}
