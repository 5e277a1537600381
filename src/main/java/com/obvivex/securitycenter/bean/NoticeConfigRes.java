/*
 * Wraps a list of notice configuration entries, returned by getResult unchanged.
 */
package com.obvivex.securitycenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知栏配置
 * 
 */
public class NoticeConfigRes implements Serializable {
	private List<NoticeConfig> data;

	public List<NoticeConfig> getResult() {
		return data;
	}
}
