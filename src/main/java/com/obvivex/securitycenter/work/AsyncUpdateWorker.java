/*
 * Runs a background check that decides which notices to post and passes each one as a
 * NoticeCondition to the subclass's updateView. When the input key "memory" holds "memory", only
 * the low-memory check runs. That check also needs the screen to be on and unlocked and the
 * "n_channel_high_id2" channel to be enabled. Any other run needs "n_channel_id" to be enabled,
 * and then checks cache, free storage and, on Android 13 and later, scan range, each limited by a
 * last-run timestamp in SharedPreferencesUtil. The cache notice is decided later: doAsyncWork
 * registers this worker as the scan listener, AsyncWorker.onIncreaseSize adds to totalSize, and
 * onScanOver compares that total with the cacheSizeConfig field.
 */
package com.obvivex.securitycenter.work;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.clean.controler.DocumentAppUtils;
import com.obvivex.securitycenter.clean.controler.GarbageScanControler;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.notice.NoticeManager;
import com.obvivex.securitycenter.utils.CommonUtils;
import com.obvivex.securitycenter.utils.FileUriUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.MemoryUtils;
import com.obvivex.securitycenter.utils.QueryFileUtil;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.StorageUtils;
import com.obvivex.securitycenter.utils.WindowMangerUtils;

import java.util.List;

public abstract class AsyncUpdateWorker extends AsyncWorker {
    private final String TAG = "AsyncUpdateWorker";
    private final Context context;
    /**
     * Holds the scan controller from the moment doAsyncWork starts a scan until onScanOver clears
     * its list and drops it.
     */
    private GarbageScanControler mGarbageScanControl;
    /**
     * Cache threshold in megabytes, read in doAsyncWork and kept here because onScanOver needs it
     * after the scan ends.
     */
    private int cacheSizeConfig;

    public AsyncUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public void doAsyncWork() {
        if (context == null){
            return;
        }
        // Stays null when there is no input data; equalsIgnoreCase(null) is false, so such runs go
        // on to the general checks.
        String type = null;
        if (getInputData() != null) {
            type = getInputData().getString("memory");
            if (JLog.isDebug)
                JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork type=" + type);
            if ("memory".equalsIgnoreCase(type)) {
                if (!CommonUtils.isScreenOnAndUnlock(context)) {
                    Log.d(WorkerHelper.TAG, TAG + " !CommonUtils.isScreenOnAndUnlock");
                    return;
                }
                if (!WindowMangerUtils.checkNotificationsEnabled(context, "n_channel_high_id2")) {
                    Log.d(WorkerHelper.TAG, TAG + " !CommonUtils.checkNotificationsEnabled  " + type);
                    return;
                }
                int memoryConfig = SharedPreferencesUtil.getMemoryConfig(context);
                if (JLog.isDebug)
                    JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork memoryConfig=" + memoryConfig);
                // A config of zero or less turns the memory notice off.
                if (memoryConfig > 0) {
                    StatusBarNotification[] notificationActive = NoticeManager.getInstance().getNotificationActive(context);
                    // If the memory notice is already showing, no second one is posted.
                    if (!NoticeManager.getInstance().isNotificationActive(notificationActive, NoticeCondition.NOTIFICATION_ID_MEMORY)) {
                        long memorySize = MemoryUtils.getAvailMemory(context);
                        if (JLog.isDebug)
                            JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork memorySize=" + memorySize + " memoryConfig=" + memoryConfig);
                        // The config is scaled by 1024*1024, so 500 gives 524,288,000; a notice is
                        // posted when available memory is at or below that.
                        if (memorySize <= memoryConfig * 1024 * 1024L) {
                            NoticeCondition condition = new NoticeCondition();
                            condition.setType("memory");
                            condition.setCacheSize(memorySize);
                            updateView(context, condition);
                        }
                    }
                }
                // A memory run ends here whether or not a notice was posted, so the cache, storage
                // and scan-range checks only run without the "memory" input.
                return;
            }
        }
        if (JLog.isDebug)
            JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork " + WindowMangerUtils.checkNotificationsEnabled(context, "n_channel_id"));
        if (WindowMangerUtils.checkNotificationsEnabled(context, "n_channel_id")) {
            // This one snapshot of active notifications is shared by the cache, storage and
            // scan-range checks below.
            StatusBarNotification[] notificationActive = NoticeManager.getInstance().getNotificationActive(context);
            //缓存
            if (!NoticeManager.getInstance().isNotificationActive(notificationActive, NoticeCondition.NOTIFICATION_ID_CACHE)) {
                cacheSizeConfig = SharedPreferencesUtil.getCacheConfig(context);
                if (JLog.isDebug)
                    JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork cacheSizeConfig=" + cacheSizeConfig);
                if (cacheSizeConfig > 0) {
                    // The scan time is written only in onScanOver, so a scan that never reports
                    // completion leaves the old timestamp and a later run will start another scan.
                    long lastScanTime = SharedPreferencesUtil.getLastScanTime(context);
                    // at most once every two days
                    if (System.currentTimeMillis() - lastScanTime > 172800000L) {
                        mGarbageScanControl = new GarbageScanControler(context, this);
                        // Static registration routes the scan's callbacks, onIncreaseSize and
                        // onScanOver, to this worker; onScanOver sets it back to null.
                        QueryFileUtil.scanFileListener = this;
                        // The cache notice is not decided here but in onScanOver, from the size
                        // gathered during the scan.
                        mGarbageScanControl.scanGarbage(0);
                    }
                }
            }
            //存储
            if (!NoticeManager.getInstance().isNotificationActive(notificationActive, NoticeCondition.NOTIFICATION_ID_STORAGE)) {
                long lastStorageTime = SharedPreferencesUtil.getLastStorageTime(context);
                // at most once a day
                if (System.currentTimeMillis() - lastStorageTime > 86400000L) {
                    int storageSizeConfig = SharedPreferencesUtil.getStorageConfig(context);
                    if (JLog.isDebug)
                        JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork storageSizeConfig=" + storageSizeConfig);
                    if (storageSizeConfig > 0) {
                        long storageSize = StorageUtils.getAvailableInternalMemorySize();
                        // The timestamp is written before the threshold test, so a check that
                        // finds enough space still uses up the day's check; with a config of zero
                        // it is not written.
                        SharedPreferencesUtil.putLastStorageTime(context, System.currentTimeMillis());
                        // Example: a config of 1024 gives 1,073,741,824, so a notice is posted
                        // when 1 GiB or less is free.
                        if (storageSize <= storageSizeConfig * 1024 * 1024L) {
                            NoticeCondition condition = new NoticeCondition();
                            condition.setType("storage");
                            condition.setCacheSize(storageSize);
                            updateView(context, condition);
                        }
                    }
                }
            }
            //扫描范围
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // at most once a week
                if (System.currentTimeMillis() - SharedPreferencesUtil.getLastScanRangeTime(context) > 604800000L &&
                        (FunctionManager.isCanAd(context, "san_range_notice")
                        || !NoticeManager.getInstance().isNotificationActive(notificationActive, NoticeCondition.NOTIFICATION_ID_STORAGE))) {
                    // This check also needs either isCanAd for "san_range_notice" or no active
                    // storage notice.
                    int scanRangeConfig = SharedPreferencesUtil.getScanRangeConfig(context);
                    if (JLog.isDebug)
                        JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork scanRangeConfig=" + scanRangeConfig);
                    // scanRangeConfig is a percentage threshold compared with the granted share
                    // computed below; zero or less turns the check off.
                    if (scanRangeConfig>0){
                        List grantedList = DocumentAppUtils.getGrantedAppList(context, false);
                        if (JLog.isDebug)
                            JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork grantedList=" + grantedList.size());
                        // Written before the outcome is known, so the weekly limit applies whether
                        // or not a notice follows.
                        SharedPreferencesUtil.putLastScanRangeTime(context, System.currentTimeMillis());
                        // With no granted apps the notice is posted at once, without counting
                        // installed apps.
                        if (grantedList.isEmpty()){
                            NoticeCondition condition = new NoticeCondition();
                            condition.setType("scan_range");
                            updateView(context, condition);
                        }else {
                            int all_size = countScannableApps(context);
                            if (JLog.isDebug)
                                JLog.d(WorkerHelper.TAG, TAG + " doAsyncWork all_size=" + all_size + " scanRangeConfig="+scanRangeConfig);
                            // A zero count posts nothing, which also keeps the division below from
                            // dividing by zero.
                            if (all_size>0) {
                                // Integer division truncates: 3 granted of 8 scannable gives 300 /
                                // 8 = 37, and with scanRangeConfig 50 the notice is posted.
                                int percent = grantedList.size() * 100 / all_size;
                                if (percent<scanRangeConfig){
                                    NoticeCondition condition = new NoticeCondition();
                                    condition.setType("scan_range");
                                    updateView(context, condition);
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Called when the garbage scan finishes; by then totalSize holds the bytes reported through
     * onIncreaseSize.
     */
    @Override
    public void onScanOver() {
        super.onScanOver();
        // Unregisters the listener first so later scan callbacks no longer reach this finished
        // worker.
        QueryFileUtil.scanFileListener = null;
        SharedPreferencesUtil.putLastScanTime(context, System.currentTimeMillis());
        if (mGarbageScanControl != null) {
            mGarbageScanControl.clearGarbageList();
            mGarbageScanControl = null;
        }
        JLog.d(WorkerHelper.TAG, TAG + " onScanOver totalSize=" + totalSize + "  ,cacheSize=" + cacheSizeConfig);
        // Unlike memory and storage, the cache notice is posted when the size is large: a config
        // of 200 posts it once totalSize reaches 209,715,200.
        if (totalSize >= cacheSizeConfig * 1024 * 1024L) {
            NoticeCondition condition = new NoticeCondition();
            condition.setType("cache");
            condition.setCacheSize(totalSize);
            updateView(context, condition);
        }

    }

    /**
     * Receives type "memory", "storage" or "cache" with the measured size in cacheSize, or
     * "scan_range" with no size set.
     */
    public abstract void updateView(Context context, NoticeCondition condition);

    /**
     * Counts installed apps that have a launcher activity and pass isEffectiveDataPath, excluding
     * this app and any package containing "com.obvivex". The result is the denominator of the
     * scan-range percentage.
     */
    private int countScannableApps(Context context){
        int appCount = 0;
        PackageManager packageManager = context.getPackageManager();
        // Return a list of all packages that are installed on the device.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // Own package name and resolver come from BaseApplication.curContext, not from the context
        // argument.
        String ownPackageName = BaseApplication.curContext.getPackageName();
        ContentResolver contentResolver = BaseApplication.curContext.getContentResolver();
        for (PackageInfo packageInfo : packages) {
            if (ownPackageName.equals(packageInfo.packageName))
                continue;
            if (packageInfo.packageName.contains("com.obvivex"))
                continue;

            // Packages with no launch intent, such as most system services, are skipped.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
            if (null == launchIntent)
                continue;
            List<ResolveInfo> resolveInfos = null;
            // A second filter: the package must also resolve at least one MAIN/LAUNCHER activity.
            Intent startIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageInfo.packageName);
            resolveInfos = packageManager.queryIntentActivities(startIntent, 0);
            if (null == resolveInfos || resolveInfos.size() <= 0) {
                continue;
            }
            // Only apps that pass this data-path check are counted, so the result can be 0 even
            // when many apps are installed.
            if (FileUriUtils.isEffectiveDataPath(contentResolver, packageInfo.packageName)) {
                appCount++;
            }
        }
        return appCount;
    }

}
