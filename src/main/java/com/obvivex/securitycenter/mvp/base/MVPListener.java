/*
 * Callback pair that delivers either a typed result or an error message.
 */
package com.obvivex.securitycenter.mvp.base;

public interface MVPListener<E>{
    void onSuccess(E data);

    void onError(String msg);
}
