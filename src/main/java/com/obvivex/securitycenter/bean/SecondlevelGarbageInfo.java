/*
 * Holds one child entry beneath a OnelevelGarbageInfo: a file or sub-category with its size, file
 * count, checked flag, icon and content Uri. Its state is only set and read through plain
 * accessors. toString prints just the formatted size, the catalog and the Uri.
 */
package com.obvivex.securitycenter.bean;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvivex.securitycenter.utils.AppUtil;

import java.io.Serializable;

/**
 * 子垃圾对象
 */
public class SecondlevelGarbageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isChecked;// 是否选中
	private String appGarbageName;// app名称
	private long garbageSize;// 文件大小
	private String packageName;// app包名
	private int filesCount;// 垃圾文件个数
	private String garbagetype;// 垃圾类
	private String filecatalog;// 所在子垃圾分类内
	private Drawable garbageIcon;// app图标
	private String garbageName;
	/**
	 * Locates the file through a content Uri; toString reports it alongside the catalog.
	 */
	private Uri fileUri;
	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	public String getAppGarbageName() {
		return appGarbageName;
	}

	public String getFilecatalog() {
		return filecatalog;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public Drawable getGarbageIcon() {
		return garbageIcon;
	}

	public String getGarbageName() {
		return garbageName;
	}

	public long getGarbageSize() {
		return garbageSize;
	}

	public String getGarbagetype() {
		return garbagetype;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setAppGarbageName(String appGarbageName) {
		this.appGarbageName = appGarbageName;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setFilecatalog(String filecatalog) {
		this.filecatalog = filecatalog;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public void setGarbageIcon(Drawable garbageIcon) {
		this.garbageIcon = garbageIcon;
	}

	public void setGarbageName(String garbageName) {
		this.garbageName = garbageName;
	}

	public void setGarbageSize(long garbageSize) {
		this.garbageSize = garbageSize;
	}

	public void setGarbagetype(String garbagetype) {
		this.garbagetype = garbagetype;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// The size goes through AppUtil.formetFileSize with false as its second argument, the same
		// call OnelevelGarbageInfo.toString makes.
		return "SecondlevelGarbageInfo [ garbageSize="
				+ AppUtil.formetFileSize(garbageSize, false) + ", filecatalog="
				+ filecatalog + ", fileUri=" + fileUri + "]";
	}

	// 二级条目类型
	public int getItemType() {
		// Returns the constant 2 whatever the field values are.
		return 2;
	}


}
