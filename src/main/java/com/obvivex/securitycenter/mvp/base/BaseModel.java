package com.obvivex.securitycenter.mvp.base;

/**
 * @Description 模块接口
 */
public interface BaseModel<T> {

}
