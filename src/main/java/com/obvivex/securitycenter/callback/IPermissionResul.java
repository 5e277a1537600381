package com.obvivex.securitycenter.callback;

/**
 * Receives the outcome of a permission request, matched to the caller by request code.
 */
public interface IPermissionResul {
    /**
     * 权限回调结果
     *
     * @param requestCode 请求码
     * @param result      true 表示允许所有权限， false 表示不允许所有权限
     */
    void onPermissionResul(int requestCode, boolean result);
}
