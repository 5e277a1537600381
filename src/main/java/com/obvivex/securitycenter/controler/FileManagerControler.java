/*
 * Lists files of one category from a cursor supplied by FileCategoryHelper, and deletes chosen
 * files while reporting progress to a CleanPresent. scanGarbage fills scanFiles on a worker
 * thread. It drops rows by size, storage root and file existence, sets name, size and description
 * for each category, and then signals onScanOver through a short-lived HandlerThread. The caller
 * passes a selection to setSelectedGabage, and cleanFiles deletes it on a worker thread, by
 * document uri or by file path. It removes the matching MediaStore rows and calls onDeleteFile for
 * each item and onCleanOver at the end.
 */
package com.obvivex.securitycenter.controler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;
import com.obvivex.securitycenter.thread.ThreadTaskUtil;
import com.obvivex.securitycenter.utils.AppManagerCenter;
import com.obvivex.securitycenter.utils.AppUtil;
import com.obvivex.securitycenter.utils.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerControler {
    private String TAG = "FileManagerControler";
    /**
     * Used for strings and for deleting stale rows during a scan; storage dirs and the resolver in
     * cleanFiles come from BaseApplication.curContext instead.
     */
    private final Context c;
    private CleanPresent mCleanPresent;
    private List<FileInfo> selectedGabage = new ArrayList<FileInfo>();
    private FileCategoryHelper mFileCagetoryHelper;
    private List<FileInfo> scanFiles = new ArrayList<FileInfo>();
    /**
     * Replaced by each scanGarbage call; a worker reads it only when its scan finishes.
     */
    private Handler mHandler;

    /**
     * Leaves the presenter and category helper null, so scanGarbage needs the two-argument
     * constructor; cleanFiles checks the presenter for null and then runs without callbacks.
     */
    public FileManagerControler(Context context) {
        c = context;
    }

    public FileManagerControler(Context context, CleanPresent cleanPresent) {
        mCleanPresent = cleanPresent;
        mFileCagetoryHelper = new FileCategoryHelper(context);
        c = context;
    }

    /**
     * Copies the items into the kept list, so later changes to result are not seen by cleanFiles.
     */
    public void setSelectedGabage(List<FileInfo> result) {
        selectedGabage.clear();
        selectedGabage.addAll(result);
    }

    /**
     * Returns the live list that the worker fills; it is complete only once onScanOver has been
     * called.
     */
    public List<FileInfo> getScanFiles() {
        return scanFiles;
    }

    public void doingTask(FileCategoryHelper.FileCategory f, FileCategoryHelper.SortMethod s) {
        scanGarbage(f, s);
    }

    /**
     * Returns the index of the third occurrence of split, or 0 if there is none.
     */
    private int thirdIndexOf(char split, String fileParthStr) {
        int count = 0;
        char chars[] = fileParthStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == split) {
                count++;
                if (count == 3) {
                    Log.i(TAG, "stringFun:" + i);
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Clears results at once, then scans on a worker thread. Each call starts a new HandlerThread,
     * and onScanOver runs on that thread, not the main thread; the thread quits after it.
     */
    public void scanGarbage(final FileCategoryHelper.FileCategory f, final FileCategoryHelper.SortMethod s) {
        scanFiles.clear();

        HandlerThread handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        // Message 0 is the only one handled; the worker below posts it from its finally block.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    mCleanPresent.onScanOver();
                    getLooper().quitSafely();
                }
            }
        };
        // The query and the file checks run on the ThreadTaskUtil pool, separate from the
        // HandlerThread, which only delivers the end signal.
        ThreadTaskUtil.executeNormalTask(new Runnable() {

            @Override
            public void run() {
                // Columns are read by position below: 1 is the path, 2 the size, 3 the time and 4
                // the duration, so the helper's query must return them in that order.
                final Cursor cursor = mFileCagetoryHelper.query(f, s);
                // The finally block closes the cursor and sends message 0 on every way out, also
                // without an SD card or when a row throws, so every scan ends with onScanOver.
                try {
                    PackageManager pm = BaseApplication.getPm();
                    // Without an SD card nothing is listed; the finally below still ends the scan.
                    if (!AppUtil.haveSDCard()) {
                        return;
                    }
                    String primaryRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // More than one entry means that a second storage volume, such as a removable
                    // card, is present.
                    File[] externalFilesDirs = BaseApplication.curContext.getExternalFilesDirs(Environment.MEDIA_MOUNTED);
                    boolean isHaveSd = false;
                    if (externalFilesDirs != null && externalFilesDirs.length > 1) {
                        isHaveSd = true;
                    }
                    // Defaults to the primary root, so with no second volume the secondRoot check
                    // matches the same paths as the primary one.
                    String secondRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (isHaveSd) {
                        for (File file : externalFilesDirs) {
                            if (file != null) {
                                String filePath = file.getAbsolutePath();
                                if (!filePath.contains(primaryRoot)) {
                                    //得到文件路径
                                    int index = thirdIndexOf('/', filePath);
                                    secondRoot = filePath.substring(0, index);
                                }
                            }
                        }
                    }
                    if (JLog.isDebug) {
                        JLog.i(TAG, "c.getCount()=" + cursor.getCount() + "  str2=" + primaryRoot);
                        JLog.i(TAG, "isHaveSd=" + isHaveSd + " str3=" + secondRoot);
                    }
                    if (null != cursor && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // A continue inside this do-while jumps to the moveToNext test, so a
                        // skipped row still advances the cursor.
                        do {
                            int dataIndex;
                            try {
                                // Rows without a size column, with a size of zero or less, or
                                // whose read throws IllegalStateException are skipped.
                                dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                                if (dataIndex < 0) {
                                    continue;
                                }
                                if (cursor.getLong(dataIndex) <= 0) {
                                    continue;
                                }
                            } catch (IllegalStateException error) {
                                continue;
                            }
                            FileInfo info = new FileInfo();
                            info.filePath = cursor.getString(1);
                            // Keeps a path under the primary root, or under secondRoot when a
                            // second volume exists; with no second volume every path passes. Other
                            // paths fall to the else branch and are only logged.
                            if (info.filePath.contains(primaryRoot) || !isHaveSd || info.filePath.contains(secondRoot)) {
                                File file = new File(info.filePath);
                                //判断文件是否存在
                                if (file.exists()) {
                                    info.category = f;
                                } else {
                                    // A row whose file is gone is deleted by path from the
                                    // external MediaStore files table and left out of the results.
                                    c.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                            MediaStore.MediaColumns.DATA + "=?", new String[]{info.filePath});
                                    continue;
                                }
                                info.time = cursor.getLong(3);
                                switch (f) {
                                    case Apk:
                                        // A null result means the archive could not be parsed; the
                                        // entry is still listed, marked uninstalled and named
                                        // after its file.
                                        PackageInfo pi = pm.getPackageArchiveInfo(info.filePath, 0);
                                        if (pi == null) {
                                            if (JLog.isDebug) {
                                                JLog.i(TAG, "Apk-PackageInfo==null:filePath2=" + info.filePath);
                                            }
                                            info.des = c.getString(R.string.clean_apk_file_uninstall);
                                            info.fileName = getNameFromFilepath(info.filePath);
                                            info.fileSize = cursor.getLong(2);
                                            info.time = cursor.getLong(3);
                                            scanFiles.add(info);
                                            continue;
                                        } else {
                                            info.packageName = pi.packageName;
                                            info.versionName = pi.versionName;
                                            info.versionCode = pi.versionCode;
                                        }
                                        ApplicationInfo appInfo = pi.applicationInfo;
                                        // Pointing both source dirs at the archive lets
                                        // getApplicationLabel read the label from the archive's
                                        // own resources.
                                        appInfo.sourceDir = info.filePath;
                                        appInfo.publicSourceDir = info.filePath;
                                        CharSequence label = pm.getApplicationLabel(appInfo);
                                        info.fileName = label.toString();
                                        // Description choice: installed with
                                        // AppManagerCenter.appIsNeedUpate true gives the
                                        // new-version text, installed otherwise gives the
                                        // installed text, and not installed gives the uninstalled
                                        // text.
                                        if (AppUtil.isAppInstalled(c, pi.packageName)) {
                                            if (AppManagerCenter.appIsNeedUpate(pi.packageName, pi.versionCode)) {
                                                info.des = c.getString(R.string.clean_apk_file_newversion);
                                            } else {
                                                info.des = c.getString(R.string.clean_apk_file_install);
                                            }
                                        } else {
                                            info.des = c.getString(R.string.clean_apk_file_uninstall);
                                        }
                                        info.fileSize = cursor.getLong(2);
                                        break;
                                    case Video:
                                    case Music:
                                        info.fileName = getNameFromFilepath(info.filePath);
                                        info.fileSize = cursor.getLong(2);
                                        // Duration comes from column 4, which only these two
                                        // categories read.
                                        info.duration = cursor.getInt(4);
                                        break;
                                    case Zip:
                                    case Doc:
                                    case Picture:
                                        info.fileName = getNameFromFilepath(info.filePath);
                                        // These categories take their size from the SIZE column
                                        // found by name, not from position 2.
                                        info.fileSize = cursor.getLong(dataIndex);
                                        break;
                                }
                                // Categories without a case above are added with only path,
                                // category and time set.
                                scanFiles.add(info);
                            } else {
                                //记录手机外置存储器路径
                                if (JLog.isDebug) {
                                    JLog.i(TAG, "Apk-info.filePath=" + info.filePath);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    if (JLog.isDebug) {
                        JLog.i(TAG, "扫描完成");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Returns the text after the last slash, e.g. /sdcard/Music/a.mp3 gives a.mp3; a path without
     * a slash gives an empty string.
     */
    private static String getNameFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(pos + 1);
        }
        return "";
    }

    /**
     * Deletes the selected files on a worker thread. onDeleteFile is called per item with the
     * total count (for a path, only once its file is deleted), then onCleanOver once, even when
     * nothing is selected.
     */
    public void cleanFiles() {
        // The resolver is fetched on the calling thread and used by the worker.
        final ContentResolver resoler = BaseApplication.curContext.getContentResolver();

        ThreadTaskUtil.executeNormalTask(new Runnable() {

            @Override
            public void run() {

                // The worker reads selectedGabage as it is when the task runs, not as it was when
                // cleanFiles was called.
                if (selectedGabage != null && selectedGabage.size() > 0) {
                    for (int i = 0; i < selectedGabage.size(); i++) {
                        FileInfo info = selectedGabage.get(i);
                        JLog.i(TAG, "cleanTencentGarbage-info=" + info.filePath);
                        // Entries with neither a path nor a uri are skipped without any callback,
                        // yet the count passed to onDeleteFile still includes them.
                        if (info != null && (!TextUtils.isEmpty(info.filePath) || info.uri != null)) {
                            // A uri takes precedence over a path. onDeleteFile fires before
                            // deleteDocument, so an item is reported even when the delete throws;
                            // the error is only logged.
                            if (info.uri != null) {
                                try {
                                    if (JLog.isDebug) {
                                        JLog.i(TAG, "cleanFiles-info.getFileUri()=" + info.uri);
                                    }
                                    if (mCleanPresent != null) {
                                        mCleanPresent.onDeleteFile(info, selectedGabage.size());
                                    }
                                    DocumentsContract.deleteDocument(resoler, info.uri);
                                } catch (Exception e) {
                                    Log.e(TAG, "clearCacheFolder " + e.getMessage());
                                }
                            } else {
                                File file = new File(info.filePath);
                                Log.i(TAG, "cleanTencentGarbage-file.canWrite()=" + file.canWrite());
                                boolean deleted = file.getAbsoluteFile().delete();
                                Log.i(TAG, "cleanTencentGarbage- file.delete()=" + deleted);
                                // A file that could not be deleted keeps its MediaStore row and is
                                // not reported as deleted.
                                if (!deleted) {
                                    continue;
                                }
                                // The MediaStore row is removed inside this log call.
                                Log.i(TAG, "resoler.delete:" + resoler.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{info.filePath}));
                                if (mCleanPresent != null) {
                                    mCleanPresent.onDeleteFile(info, selectedGabage.size());
                                }
                            }
                        }
                    }
                    JLog.e(TAG, "cleanTencentGarbage.onCleanOver");
                    // Called once after the loop, whatever number of deletions succeeded.
                    if (mCleanPresent != null) {
                        mCleanPresent.onCleanOver();
                    }
                } else {
                    if (mCleanPresent != null) {
                        mCleanPresent.onCleanOver();
                    }
                }
            }
        });
    }

    /**
     * Sends a media-scanner scan-file broadcast with no file data uri attached.
     */
    private void notifyLocalMedia() {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        BaseApplication.curContext.sendBroadcast(scannerIntent);
    }
}
