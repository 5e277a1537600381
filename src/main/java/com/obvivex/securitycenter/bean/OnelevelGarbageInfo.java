/*
 * Holds one top-level entry in a garbage-cleaning list: an app or category with its total and
 * selected sizes, expand and check flags, and an ordered list of SecondlevelGarbageInfo children.
 * Callers fill it through setters and addSecondGabage. toString formats the size through
 * AppUtil.formetFileSize, and hashCode keys the object on its package name.
 */
package com.obvivex.securitycenter.bean;

import android.graphics.drawable.Drawable;

import com.obvivex.securitycenter.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾数据bean
 */
public class OnelevelGarbageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appGarbageName;// app名称
	private long totalSize;// 文件大小
	private String appPackageName;// app包名
	private int pid;// 进程id
	/**
	 * Defaults to an empty string, so getDescp returns non-null until setDescp passes null.
	 */
	private String descp = "";// 描述
	private boolean isAllchecked;// 是否选中（所有的子分类）
	private GarbageType garbagetype;// 垃圾类
	private String garbageCatalog;// 垃圾目录
	/**
	 * Created empty on construction, so addSecondGabage works without a prior setSubGarbages call.
	 */
	private List<SecondlevelGarbageInfo> subGarbages = new ArrayList<SecondlevelGarbageInfo>();// 子分类的集合
	private boolean isDeploy;//是否展开
	private int position;
	private String verionName;
	private int verionCode;
	private Drawable garbageIcon;
	private long selectSize;//已选大小
	private String sGarbageType;//垃圾类型名称，String
	
	/**
	 * Appends to whichever list is current, so after setSubGarbages it adds to the caller's own
	 * list.
	 */
	public void addSecondGabage(SecondlevelGarbageInfo garbage) {
		this.subGarbages.add(garbage);
	}

	public String getAppGarbageName() {
		return appGarbageName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getDescp() {
		return descp;
	}

	public String getGarbageCatalog() {
		return garbageCatalog;
	}

	public Drawable getGarbageIcon() {
		return garbageIcon;
	}

	public GarbageType getGarbagetype() {
		return garbagetype;
	}

	public int getPid() {
		return pid;
	}

	public int getPosition() {
		return position;
	}

	public long getSelectSize() {
		return selectSize;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this object.
	 */
	public List<SecondlevelGarbageInfo> getSubGarbages() {
		return subGarbages;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getVerionCode() {
		return verionCode;
	}

	public String getVerionName() {
		return verionName;
	}

	public String getsGarbageType() {
		return sGarbageType;
	}

	public boolean isAllchecked() {
		return isAllchecked;
	}

	public boolean isDeploy() {
		return isDeploy;
	}

	public void setAllchecked(boolean isAllchecked) {
		this.isAllchecked = isAllchecked;
	}

	public void setAppGarbageName(String appGarbageName) {
		this.appGarbageName = appGarbageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setDeploy(boolean isDeploy) {
		this.isDeploy = isDeploy;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public void setGarbageCatalog(String garbageCatalog) {
		this.garbageCatalog = garbageCatalog;
	}

	public void setGarbageIcon(Drawable garbageIcon) {
		this.garbageIcon = garbageIcon;
	}

	public void setGarbagetype(GarbageType garbagetype) {
		this.garbagetype = garbagetype;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSelectSize(long selectSize) {
		this.selectSize = selectSize;
	}

	/**
	 * Replaces the list reference; passing null makes later addSecondGabage calls throw
	 * NullPointerException.
	 */
	public void setSubGarbages(List<SecondlevelGarbageInfo> subGarbages) {
		this.subGarbages = subGarbages;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setVerionCode(int verionCode) {
		this.verionCode = verionCode;
	}

	public void setVerionName(String verionName) {
		this.verionName = verionName;
	}

	public void setsGarbageType(String sGarbageType) {
		this.sGarbageType = sGarbageType;
	}

	@Override
	public String toString() {
		// Builds a debug line with the formatted total size and each child's own toString output.
		return "文件名：" + appGarbageName + ",文件大小："
				+ AppUtil.formetFileSize(totalSize, false) + ",包名："
				+ appPackageName + "，路径：" + garbageCatalog + "，子分类："
				+ subGarbages;
	}

	@Override
	public int hashCode() {
		// The hash comes from the package name alone, so two entries for one package hash alike; a
		// null package name throws NullPointerException here.
		return appPackageName.hashCode();
	}

}
