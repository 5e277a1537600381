package com.obvivex.securitycenter.mvp.base;

/**
 * @Description base View
 */
public interface BaseView<T> {

}
