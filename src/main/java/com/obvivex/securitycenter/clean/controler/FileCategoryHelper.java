/*
 * Queries the MediaStore external files table by file category, both to total the bytes in each
 * category and to return cursors over matching files. refreshCategoryInfo resets each size to 0,
 * then runs one SUM(size) query per category and stores the result in mCategoryInfo, which
 * getCategoryInfos exposes. Selections and arguments come from buildSelectionByCategory and
 * buildSelectionArgs. query uses them too, together with buildSortOrder. All categories share one
 * content Uri.
 */
package com.obvivex.securitycenter.clean.controler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.obvivex.securitycenter.utils.FileUtils;
import com.obvivex.securitycenter.utils.JLog;

import java.util.HashMap;

public class FileCategoryHelper {
	private static final String LOG_TAG = "FileCategoryHelper";
	private Context mContext;

	public static enum FileCategory {
		Music, Video, Picture, Apk, // APK文件
		Doc, // 文件
		Zip
		// ZIP文件
	}

	/**
	 * These categories are reset by refreshCategoryInfo; Zip is not among them, so it never gets
	 * an entry there.
	 */
	public static FileCategory[] sCategories = { FileCategory.Music,
			FileCategory.Video, FileCategory.Picture, FileCategory.Apk,
			FileCategory.Doc };

	public class CategoryInfo{
		public long size;
	}

	/**
	 * Holds one CategoryInfo per category, created on first setCategoryInfo and updated in place
	 * afterwards, so a map held from getCategoryInfos sees later refreshes.
	 */
	private HashMap<FileCategory,CategoryInfo> mCategoryInfo = new HashMap<FileCategory, CategoryInfo>();

	public FileCategoryHelper(Context context) {
		mContext = context;
	}

	public HashMap<FileCategory, CategoryInfo> getCategoryInfos() {
		return mCategoryInfo;
	}

	public void refreshCategoryInfo() {
		{
			// query database for all categories
			for (FileCategory cg : sCategories) {
				// Zeroing first means a category whose query fails or returns no row keeps size 0
				// rather than a stale value.
				setCategoryInfo(cg, 0, 0);
			}
			Uri uri = MediaStore.Files.getContentUri("external");
			refreshMediaCategory(FileCategory.Music, uri);
			refreshMediaCategory(FileCategory.Video, uri);
			refreshMediaCategory(FileCategory.Picture, uri);
			refreshMediaCategory(FileCategory.Apk, uri);
			refreshMediaCategory(FileCategory.Doc, uri);

		}
	}


	/**
	 * Runs SUM over the size column for the category's selection. Returns false when the resolver
	 * gives no cursor or no row, and true after storing the sum.
	 */
	private boolean refreshMediaCategory(FileCategory category, Uri uri) {
		ContentResolver resolver = mContext.getContentResolver();
		String sql = buildSelectionByCategory(category);
		String[] selectionArgs = buildSelectionArgs(category);
		// An aggregate projection makes the provider return one row, whose column 0 is read as a
		// long.
		String[] sumColumn = { "SUM(" + Media.SIZE + ")" };
		Cursor c = resolver.query(uri, sumColumn, sql, selectionArgs, null);
		if (c == null) {
			Log.e(LOG_TAG, "fail to query uri:" + uri);
			return false;
		}

		if (JLog.isDebug) JLog.i(LOG_TAG, "Retrieved " + category.name()
				+ " Cursor >>>" + " count:" + c.getCount());



		if (c.moveToNext()) {
			setCategoryInfo(category,0, c.getLong(0));
			if (JLog.isDebug) JLog
					.i(LOG_TAG, "Retrieved " + category.name() + " info >>>"
							+ " count:" + c.getLong(0) + " size:" + c.getLong(0));

			c.close();

			return true;
		}

		return false;
	}

	/**
	 * Logs each column name with its value from the first row, then closes the cursor in finally,
	 * even on error.
	 */
	private void getColumnNames(Cursor c, Uri imgUri) {

		JLog.i(LOG_TAG, "columnNamesuri=" + imgUri);
		try {
			if (c != null) {
				String columnNames[] = c.getColumnNames();
				int length = columnNames.length;
				c.moveToFirst();
				for (int i = 0; i < length; i++) {
					JLog.i(LOG_TAG, "columnNames columnNames[" + i + "]="
							+ columnNames[i] + "--value=" + c.getString(i));
				}
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, "Exception" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns a WHERE clause per category. The NOT LIKE '%/.%' term drops any path with a
	 * dot-prefixed segment, meaning hidden files and folders, but Apk lacks this term and matches
	 * only the .apk suffix.
	 */
	private String buildSelectionByCategory(FileCategory cat) {
		String selection = null;
		switch (cat) {
		case Video:
		case Picture:
		case Music:
			// The ? after LIKE is bound to a pattern such as %video% from buildSelectionArgs, so a
			// type like video/mp4 matches.
			selection = FileColumns.MIME_TYPE + " LIKE? and " + FileColumns.DATA + " NOT LIKE '%/.%'";
			break;
		case Doc:
			selection = "(" + buildDocSelection() + ") and " + FileColumns.DATA
					+ " NOT LIKE '%/.%'";
			break;
		case Zip:
			selection = "(" + FileColumns.MIME_TYPE + " == '"
					+ FileUtils.sZipFileMimeType + "' " + " " + "and "
					+ FileColumns.DATA + " NOT LIKE '%/.%'" + ")";
			break;
		case Apk:
			selection = FileColumns.DATA + " LIKE '%.apk'";
			break;
		}

		return selection;
	}

	/**
	 * Only the three media categories have a placeholder to bind; every other category gets null.
	 */
	private String[] buildSelectionArgs(FileCategory cat) {
		String selectionArgs[] = null;
		switch (cat) {
		case Video:
			selectionArgs = new String[] { "%video%" };
			break;
		case Picture:
			selectionArgs = new String[] { "%image%" };
			break;
		case Music:
			selectionArgs = new String[] { "%audio%" };
			break;
		default:
			break;
		}
		return selectionArgs;
	}

	/**
	 * Joins one equality test per doc MIME type with OR. With types a and b the builder holds
	 * "(mime_type=='a') OR (mime_type=='b') OR ", and cutting after the last ')' leaves
	 * "(mime_type=='a') OR (mime_type=='b')".
	 */
	private String buildDocSelection() {
		StringBuilder selection = new StringBuilder();
		for (String mimetype : FileUtils.sDocMimeTypesSet) {
			selection.append("(" + FileColumns.MIME_TYPE + "=='" + mimetype
					+ "') OR ");
		}
		// drop the trailing " OR "
		int index = selection.lastIndexOf(")");
		return selection.substring(0, index + 1);
	}

	/**
	 * Creates the entry on first use, then overwrites only its size.
	 */
	private void setCategoryInfo(FileCategory cat, long count, long size) {
		CategoryInfo info = mCategoryInfo.get(cat);
		if (info == null) {
			info = new CategoryInfo();
			mCategoryInfo.put(cat, info);
		}
		info.size = size;
	}

	/**
	 * Returns an open cursor that the caller must close, or null when no Uri is available; Music
	 * and Video also project the duration column.
	 */
	public Cursor query(FileCategory fc, SortMethod sort) {

		Uri uri = getContentUriByCategory(fc);

		String selection = buildSelectionByCategory(fc);
		String order = buildSortOrder(sort);

		String[] selectionArgs = buildSelectionArgs(fc);
		if (uri == null) {
			Log.e(LOG_TAG, "invalid uri, category:" + fc.name());
			return null;
		}

		String[] columnNames;

		if(fc == FileCategory.Music || fc ==FileCategory.Video){
			columnNames = new String[] { FileColumns._ID, FileColumns.DATA,
					FileColumns.SIZE, FileColumns.DATE_MODIFIED,FileColumns.DURATION};
		}else{
			columnNames = new String[] { FileColumns._ID, FileColumns.DATA,
					FileColumns.SIZE, FileColumns.DATE_MODIFIED};
		}

		ContentResolver resolver = mContext.getContentResolver();

		return resolver.query(uri, columnNames, selection, selectionArgs, order);

	}

	/**
	 * Always returns the Uri of the external Files table whatever the category, so the filtering
	 * happens in the selection.
	 */
	public Uri getContentUriByCategory(FileCategory cat) {
		String volumeName = "external";
		return Files.getContentUri(volumeName);
	}

	public enum SortMethod {
		name, size, date, type
	}

	/**
	 * Maps each sort method to an ORDER BY clause; type sorts by MIME type, then by title, both
	 * ascending.
	 */
	private String buildSortOrder(SortMethod sort) {
		String ret = null;
		switch (sort) {
		case name:
			ret = Media.TITLE + " asc";
			break;
		case size:
			ret = Media.SIZE + " desc";
			break;
		case date:
			ret = Media.DATE_MODIFIED + " desc";
			break;
		case type:
			ret = Media.MIME_TYPE + " asc, " + Media.TITLE + " asc";
			break;
		}

		return ret;
	}

}
