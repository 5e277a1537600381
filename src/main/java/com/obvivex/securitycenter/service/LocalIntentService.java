/*
 * Fills the APPPath table from the asset residual_path.txt on the IntentService worker thread.
 * onHandleIntent calls readData, which returns early when the table already has rows. Otherwise it
 * reads the asset, splits it into lines of comma-separated fields and saves one APPPath per line
 * through XUtilsDAO's DbManager. removeDuplicates is a standalone helper.
 */
package com.obvivex.securitycenter.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.obvivex.securitycenter.bean.APPPath;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.utils.JLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class LocalIntentService extends IntentService {
	private String TAG = "LocalIntentService";
	public LocalIntentService() {
		super("LocalIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		readData();
	}


	/**
	 * 初始化数据
	 */
	private void readData() {

		// A database error during this check is only printed, and the import then runs as if the
		// table were empty.
		try {
			List<APPPath> originalList = XUtilsDAO.getsDbManager()
					.selector(com.obvivex.securitycenter.bean.APPPath.class)
					 .findAll();
			if (originalList != null && originalList.size() > 0)
			{
				Log.i(TAG, "-originalList.size():" + originalList);
				return;
			}
		} catch (DbException dbException) {
			dbException.printStackTrace();
		}
		try (InputStream is = getApplicationContext().getAssets().open(
					"residual_path.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is))) {
			// Only the text returned by this single read call, at most 5242880 chars, is parsed.
			char[] buffer = new char[5242880];
			int count = reader.read(buffer, 0, buffer.length);
			String content = new String(buffer, 0, count);
			String[] lines = content.split("\\n");
			count = lines.length;

			ArrayList<APPPath> pathList = new ArrayList<APPPath>(count);
			for (int index = 0;; index++) {
				if ((index >= lines.length)
						|| (index >= lines.length))
					break;
				// Fields are passed as 0, 2, 1, so the line "a,b,c" becomes new APPPath("a", "c",
				// "b").
				String[] fields = lines[index].split(",");
				// The first line with fewer than three fields ends the loop and later lines are
				// skipped, but the rows parsed before it are still saved.
				if (fields.length < 3) {
					Log.e(TAG, "arrayOfString2[0]path="
							+ fields[0]);

					break;
				} else {
					pathList.add(new APPPath(fields[0],
							fields[2], fields[1]));
				}
			}
			Log.i(TAG, "localArrayList=" + pathList.size());
			XUtilsDAO.getsDbManager().save(pathList);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return;
	}

	/**
	 * 去掉集合中重复元素
	 * 
	 * @param list
	 */
	public ArrayList removeDuplicates(ArrayList list) {
		// contains scans tempList with equals, so the cost grows with the square of the size; the
		// first occurrence of each element keeps its order.
		ArrayList tempList = new ArrayList();
		for (Object obj : list) {
			if (!tempList.contains(obj)) {
				tempList.add(obj);
			} else {
				JLog.i(TAG, "obj=" + obj);
			}
		}
		return tempList;
	}
}
