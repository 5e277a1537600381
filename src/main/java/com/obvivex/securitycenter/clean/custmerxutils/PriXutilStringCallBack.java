package com.obvivex.securitycenter.clean.custmerxutils;

import org.xutils.common.Callback;

/**
 * Request callback in which only onSuccess and onError need to be written.
 */
public abstract class PriXutilStringCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
