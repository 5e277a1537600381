/*
 * Listener for a permission dialog; onClick receives CANCEL (0), CONFIRM (1) or CLOSE (2).
 */
package com.obvivex.securitycenter.callback;

/**
 * 权限选择弹框点击事件返回监听
 */
public interface PermissionDialogClickBack {
    /**
     * 取消
     */
    int CANCEL = 0;

    /**
     * 确定
     */
    int CONFIRM = 1;

    /**
     * 关闭
     */
    int CLOSE = 2;

    void onClick(int type);
}
