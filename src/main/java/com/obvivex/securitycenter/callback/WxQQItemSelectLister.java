/*
 * Reports the selected total through onCallBack and the all-selected state through checkState.
 */
package com.obvivex.securitycenter.callback;

/**
 * 微信缓存 qq缓存 条目选择监听
 */
public interface WxQQItemSelectLister {

	void onCallBack(long sum);
	
	void checkState(boolean allSelect);
}
