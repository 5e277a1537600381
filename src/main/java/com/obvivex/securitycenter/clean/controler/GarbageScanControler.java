/*
 * Finds five kinds of junk (APK files, running processes, system garbage, uninstall residue and
 * app caches), merges the results, and deletes what the user selected. scanGarbage starts a fresh
 * HandlerThread, then queues five query tasks through ThreadTaskUtil. Each task stores its list in
 * a field and posts a message whose what code names its kind. The handler, on that one thread,
 * appends each list to totalGabage and sets a matching flag. When all five flags are set,
 * processScanData caches the merged list, preselects fully checked entries and notifies the
 * CleanPresent; cleanSelectGabage later deletes selectedGabage in a queued task, reporting freed
 * sizes to the presenter.
 */
package com.obvivex.securitycenter.clean.controler;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.AppInfoClean;
import com.obvivex.securitycenter.bean.FilePathInfoClean;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SecondlevelGarbageInfo;
import com.obvivex.securitycenter.thread.ThreadTaskUtil;
import com.obvivex.securitycenter.utils.AppUtil;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.QueryFileUtil;
import com.obvivex.securitycenter.utils.TotalGabageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GarbageScanControler {
    private String TAG = "GarbageScanControl";
    private List<OnelevelGarbageInfo> mSystemGabageList;
    /**
     * These constants are used twice: as the Message.what codes that match each scan result to its
     * list and flag, and as arguments to some of the QueryFileUtil calls.
     */
    private final int apk_param = 0;
    private final int systemGarbage_param = 1;
    private final int appCache_param = 2;
    private final int running_appMemory = 3;
    private final int running_mResidual = 4;
    public Context context;

    private Handler mHandler;

    private QueryFileUtil mQueryFileUtil;

    private List<OnelevelGarbageInfo> mApkList;

    private List<OnelevelGarbageInfo> mRunningMemoryList;

    private List<OnelevelGarbageInfo> mResidualList = new ArrayList<>();

    private List<OnelevelGarbageInfo> mSettingAppCache;

    /**
     * Merged result of one scan. It is filled only on the handler thread, and cleared at the start
     * of each scan and by clearGarbageList.
     */
    public List<OnelevelGarbageInfo> totalGabage = new ArrayList<>();

    private List<FilePathInfoClean> filePathInfos;
    private List<AppInfoClean> appInfos;

    /**
     * Entries to clean. filterSelected rebuilds it when a scan ends, setSelectedGarbageList
     * replaces it, and the cleaning task reads it.
     */
    private List<OnelevelGarbageInfo> selectedGabage = new ArrayList<>();

    /**
     * Set to true when cleanSelectGabage queues its work, and back to false right after
     * onCleanOver is called.
     */
    boolean isCleaning = false;

    public boolean isCleaning() {
        return isCleaning;
    }

    private CleanPresent mCleanPresent;

    /**
     * One completion flag per scan kind, reset at the start of each scan; processScanData waits
     * until all five are set.
     */
    private boolean scannApkOver;
    private boolean scanSystemGabage;
    private boolean scanSettingAppok;
    private boolean sann_runningApp;
    private boolean sann_Residual;

    public GarbageScanControler(Context context, CleanPresent cleanPresent) {
        this.mCleanPresent = cleanPresent;
        mQueryFileUtil = new QueryFileUtil(context);
        this.context = context;
    }

    /**
     * The type argument goes to scanGarbage, which does not read it, so every call runs all five
     * scans.
     */
    public void doingTask(int cleantype) {
        scanGarbage(cleantype);

    }

    /**
     * 扫描垃圾：apk、运行内存、系统垃圾、卸载残留、应用缓存
     */
    public void scanGarbage(int type) {
        // Resetting the merged list and the flags first keeps results and completion from an
        // earlier scan from counting toward this one.
        totalGabage.clear();
        scannApkOver = false;
        scanSystemGabage = false;
        scanSettingAppok = false;
        sann_runningApp = false;
        sann_Residual = false;
        // Each scan gets its own thread, so handleMessage calls run one at a time on it.
        // totalGabage and the flags are written only there, so merges from the five tasks never
        // interleave.
        HandlerThread mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case apk_param:
                        scannApkOver = true;
                        totalGabage.addAll(mApkList);
                        processScanData();
                        break;
                    case appCache_param:
                        scanSettingAppok = true;
                        totalGabage.addAll(mSettingAppCache);
                        processScanData();
                        break;
                    case systemGarbage_param:
                        scanSystemGabage = true;
                        totalGabage.addAll(mSystemGabageList);
                        processScanData();
                        break;
                    case running_appMemory:
                        sann_runningApp = true;
                        // The running-memory query may return null. Then nothing is added, but the
                        // flag is still set, so the scan can still finish.
                        if(mRunningMemoryList!=null){
                            totalGabage.addAll(mRunningMemoryList);
                        }
                        processScanData();
                        break;
                    case running_mResidual:
                        sann_Residual = true;
                        totalGabage.addAll(mResidualList);
                        processScanData();
                        break;
                }
            }
        };
       //异步处理
       ThreadTaskUtil.executeNormalTask(() -> {
            //查找APK文件
           ThreadTaskUtil.executeNormalTask(() -> {
                mApkList = mQueryFileUtil.QueryAPkFile(apk_param);
                // The list field is written before the message is sent, so the handler reads the
                // finished result. The logging comes after the send and may print after the merge
                // has already run.
                mHandler.sendEmptyMessage(apk_param);
                if (JLog.isDebug) {
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描apk " + " end-- " + mApkList.size());
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描apk " + " end-- " + mApkList);
                }
            });

           //查找-运行内存/缓存
           ThreadTaskUtil.executeNormalTask(() -> {
                mRunningMemoryList = mQueryFileUtil.getRunningGarbage(running_appMemory,true);
                mHandler.sendEmptyMessage(running_appMemory);
                if (JLog.isDebug && mRunningMemoryList!=null) {
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描运行内存 " + " end-this.mRunningMemoryList.size: " + mRunningMemoryList.size());
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描运行内存 " + " end-this.mRunningMemoryList. " + mRunningMemoryList);
                }
            });

            //查找系统垃圾
           ThreadTaskUtil.executeNormalTask(() -> {
                mSystemGabageList = mQueryFileUtil.getSystemGarbage();
                mHandler.sendEmptyMessage(systemGarbage_param);
                if (JLog.isDebug) {
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描系统垃圾 " + " end-- " + mSystemGabageList.size());
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描系统垃圾 " + " end-- " + mSystemGabageList);
                }
            });

           //查找卸载残留
           ThreadTaskUtil.executeNormalTask(() -> {
                mResidualList = mQueryFileUtil.getResidual();
                mHandler.sendEmptyMessage(running_mResidual);
                if (JLog.isDebug) {
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描卸载残留 " + " end-- " + mResidualList);
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描卸载残留 " + " end-- " + mResidualList.size());
                }
            });

           //查找应用缓存
           ThreadTaskUtil.executeNormalTask(() -> {
                mSettingAppCache = mQueryFileUtil.getAppCache(appCache_param);
                mHandler.sendEmptyMessage(appCache_param);
                if (JLog.isDebug) {
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描应用缓存 " + " end-- " + mSettingAppCache);
                    JLog.i(TAG,
                            "GarbageScanControler---run --" + "扫描应用缓存 " + " end-- " + mSettingAppCache.size());
                }
            });

        });
    }

    /**
     * 处理扫描数据
     *
     */
    private void processScanData() {
        // Every result calls this, but only the call after the fifth message passes the check. For
        // example, if the residue scan finishes last, the four earlier calls return doing nothing,
        // and onScanOver fires exactly once.
        if (scanSettingAppok && scannApkOver && scanSystemGabage && sann_runningApp && sann_Residual) {
            TotalGabageCache.getInstance().saveCache(totalGabage);
            // Preselects the entries whose isAllchecked is true, so the selection starts from the
            // scan's own checked state.
            filterSelected(totalGabage);
            if (JLog.isDebug) {
                JLog.i("GarbageScanControler","-processScannData-totalGabage.size="+totalGabage.size());
            }
            mCleanPresent.onScanOver();
            // This scan's merge thread has done its work and quits; the next scan starts its own.
            Looper.myLooper().quitSafely();
        }

    }

    /**
     * Copies the element references into the existing list instead of keeping the caller's list,
     * so later changes to datas do not alter what is cleaned.
     */
    public void setSelectedGarbageList(List<OnelevelGarbageInfo> datas) {
        selectedGabage.clear();
        selectedGabage.addAll(datas);

    }

    /**
     * 清理选中的垃圾
     */
    public void cleanSelectGabage() {
        // The resolver is taken from BaseApplication.curContext on the calling thread. It is used
        // for DocumentsContract deletions of URI-backed entries.
        final ContentResolver resoler = BaseApplication.curContext.getContentResolver();
        isCleaning = true;
        ThreadTaskUtil.executeNormalTask(new Runnable() {
            @Override
            public void run() {
                if (selectedGabage == null) {
                    if (mCleanPresent != null) {
                        mCleanPresent.onCleanOver();
                        isCleaning = false;
                    }
                    return;
                }
                if (JLog.isDebug) {
                    JLog.i(TAG, "cleanSelectGabage-3内存加速-selectedGabage.size()=" + String.valueOf(selectedGabage));
                }

                for (int i = 0; i < selectedGabage.size(); i++) {
                    OnelevelGarbageInfo garbageInfo = selectedGabage.get(i);
                    // Only fully checked entries are cleaned, even when other entries are present
                    // in selectedGabage.
                    if (!garbageInfo.isAllchecked())  continue;

                    // 按垃圾类型的序号分别处理
                    switch (garbageInfo.getGarbagetype().ordinal()) {
                        //缓存
                        case 0:
                            if (JLog.isDebug) {
                                JLog.i(TAG, "cleanSelectGabage-0缓存-info=" + garbageInfo);
                            }
                            clearCacheFolder(garbageInfo.getSubGarbages(),resoler,mCleanPresent);
                            break;
                        //进程
                        case 3:
                            if (JLog.isDebug) {
                                JLog.i(TAG, "cleanSelectGabage-3内存加速-info=" + garbageInfo);
                            }
                            // The process is killed by package name and pid, and the entry's total
                            // size is reported as freed.
                            AppUtil.killProcess(garbageInfo.getAppPackageName(), garbageInfo.getPid());
                            if (mCleanPresent != null) {
                                mCleanPresent.onDeleteFile(garbageInfo.getTotalSize());
                            }
                            break;
                        case 4:
                        case 8:
                            // Types 4 and 8 name a single path, which is deleted directly before
                            // the entry's total size is reported.
                            if (garbageInfo!=null && !TextUtils.isEmpty(garbageInfo.getGarbageCatalog())) {
                                new File(garbageInfo.getGarbageCatalog()).delete();
                                if (mCleanPresent != null) {
                                    mCleanPresent.onDeleteFile(garbageInfo.getTotalSize());
                                }
                            }
                            break;
                        case 7:
                            if (JLog.isDebug) {
                                JLog.i(TAG, "cleanSelectGabage-8缓存-info=" + garbageInfo);
                            }
                            //delete files
                            clearCacheFolder(garbageInfo.getSubGarbages(),resoler,mCleanPresent);

                            //delete folder
                            String emptyPath = Environment.getExternalStorageDirectory().getPath() + File.separator + garbageInfo.getGarbageCatalog();
                            deleteDir(emptyPath);
                            break;
                        default:
                            break;

                    }
                }
                // Completion is signalled only after every selected entry has been processed; the
                // per-entry progress callbacks have already been sent by then.
                if (mCleanPresent != null) {
                    JLog.i(TAG, "mCleanPresent.cleanOver()");
                    mCleanPresent.onCleanOver();
                    isCleaning = false;
                }
            }
        });
    }

    private void deleteDir(String path) {
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    // 递归删除文件夹
    private void deleteDirWihtFile(File dir) {
        // Missing paths and plain files are ignored; only directories are walked.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // listFiles returns null on an I/O error, and the method then stops without deleting the
        // directory.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Children go first because File.delete refuses a non-empty directory. If any child could
        // not be removed, this call fails and the directory stays.
        dir.delete();// 删除目录本身
    }


    /**
     * Entries that carry a document URI are deleted through DocumentsContract; the rest are
     * deleted as plain file paths.
     */
    private void clearCacheFolder(List<SecondlevelGarbageInfo> files, ContentResolver resolver, CleanPresent presenter) {
        if (JLog.isDebug) {
            JLog.i(TAG, "clearCacheFolder-files=" + files);
        }
        if (files != null && files.size() > 0) {
            // Any exception outside the per-document deletion, such as one from building a File,
            // is caught below and ends the loop. The entries after it are then neither deleted nor
            // reported.
            try {
                for (SecondlevelGarbageInfo info : files) {
                    if (info.getFileUri() != null) {
                        try {
                            if (JLog.isDebug) {
                                JLog.i(TAG, "clearCacheFolder-info.getFileUri()=" + info.getFileUri());
                            }
                            DocumentsContract.deleteDocument(resolver,
                                    info.getFileUri());
                        }catch (Exception e){
                            Log.e(TAG, "clearCacheFolder "+e.getMessage());
                            // Not deleted, so its size is not reported as freed.
                            continue;
                        }

                    } else {
                        new File(info.getFilecatalog()).delete();
                    }
                    if (presenter != null) {
                        // Progress is reported once per entry, using that entry's own size. A
                        // document whose deletion threw has skipped this above.
                        presenter.onDeleteFile(info.getGarbageSize());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Worked example: of five merged entries, one is null and two are fully checked, so
     * selectedGabage ends up holding those two.
     */
    private void filterSelected(List<OnelevelGarbageInfo> totalGabage) {
        selectedGabage.clear();
        if (totalGabage == null) {
            return;
        }
        int count = totalGabage.size();
        for (int i = 0; i < count; i++) {
            OnelevelGarbageInfo oneLayerInfo = totalGabage.get(i);
            if (oneLayerInfo != null && oneLayerInfo.isAllchecked()) {
                selectedGabage.add(oneLayerInfo);
            }
        }
        if (JLog.isDebug) {
            JLog.i("GarbageScanControler" ,"-filterSelected-selectedGabage.size="+selectedGabage.size());
        }

    }

    /**
     * Empties the per-kind lists and the merged list in place. totalGabage holds its own
     * references, so clearing it and clearing the source lists are independent. selectedGabage is
     * left as it is.
     */
    public void clearGarbageList() {
        if(mSettingAppCache!=null){
            mSettingAppCache.clear();
        }
        if(mApkList!=null){
            mApkList.clear();
        }
        if(mRunningMemoryList!=null){
            mRunningMemoryList.clear();
        }
        if(mSystemGabageList!=null){
            mSystemGabageList.clear();
        }
        if(totalGabage!=null){
            totalGabage.clear();
        }
        if(filePathInfos!=null){
            filePathInfos.clear();
        }
        if(appInfos!=null){
            appInfos.clear();
        }

    }
}
