/*
 * Keeps AppInfo records in an xUtils database named "clean" at version 1, through one static
 * DbManager shared by all callers. init opens the database, and getsDbManager runs init with
 * BaseApplication.curContext on first use if nothing has opened it yet. Every insert and read goes
 * through that getter, and each DbException is printed and swallowed, so callers get no error
 * signal.
 */
package com.obvivex.securitycenter.clean.dao;

import android.content.Context;

import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class XUtilsDAO {
	private static final String TAG = "XUtilsDAO";
	private static Context sContext;
	/**
	 * Each call replaces sContext and reopens the database; a failed open leaves sDbManager as it
	 * was.
	 */
	public static void init(Context context) {
		sContext = context;
		try {
			sDbManager = x.getDb(new DbManager.DaoConfig().setDbName("clean").setDbVersion(STATICS_DB_VERSIONCODE));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private static final int STATICS_DB_VERSIONCODE = 1;
	private static DbManager sDbManager;
	
	public static DbManager getsDbManager() {
		if (sDbManager == null) {
			init(BaseApplication.curContext);
		}
		return sDbManager;
	}
	
	public static void insertSingle(AppInfo info) {
		try {
			getsDbManager().saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void insertBatchList(List<AppInfo> list) {
		try {
			getsDbManager().saveOrUpdate(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new list, which is empty when the table has no rows or the query fails.
	 */
	public static List<AppInfo> getBatchList() {
		List<AppInfo> resultList = new ArrayList<AppInfo>();
		try {
			List<AppInfo> queryAll = getsDbManager().findAll(AppInfo.class);
			if (queryAll != null && !queryAll.isEmpty()) {
				resultList.addAll(queryAll);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return resultList;
	}
}
