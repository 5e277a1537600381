/*
 * Base WorkManager worker: doWork runs the subclass's doAsyncWork on the worker thread and then
 * reports success. The clean and scan listener methods are no-ops except onIncreaseSize, which
 * adds each reported size to totalSize for subclasses to read. On Android 11 and below,
 * getForegroundInfo supplies a bare notification that WorkManager uses when expedited work runs as
 * a foreground service.
 */
package com.obvivex.securitycenter.work;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.FileInfo;
import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.clean.controler.CleanPresent;
import com.obvivex.securitycenter.utils.QueryFileUtil;
import com.google.common.util.concurrent.ListenableFuture;

public abstract class AsyncWorker extends Worker implements CleanPresent, QueryFileUtil.ScanFileListener{
    /**
     * Running sum of sizes from onIncreaseSize; it is never reset here, so it grows for the life
     * of one worker instance.
     */
    protected long totalSize;

    public AsyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        doAsyncWork();
        // Success is returned whatever doAsyncWork finds, so WorkManager never retries a run
        // because of its result.
        return Result.success();
    }


    @Override
    public ForegroundInfo getForegroundInfo() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Above Android 11 the default implementation is used; only older versions build the
        // notification below.
        if (sdkInt > Build.VERSION_CODES.R){
            return super.getForegroundInfo();
        }
        NotificationManager notificationManager = (NotificationManager) BaseApplication.curContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from O on. IMPORTANCE_MIN keeps this foreground notification as quiet as
        // the system allows; a channel of IMPORTANCE_NONE is refused for a foreground service.
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so repeating this on
            // each call is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("under_r_channel_id", BaseApplication.curContext.getPackageName(), NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(BaseApplication.curContext, "under_r_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher_notice)
                .build();
        // Uses NOTIFICATION_ID_UNDER_S as the id of the foreground notification.
        return new ForegroundInfo(NoticeCondition.NOTIFICATION_ID_UNDER_S, notification);
    }

    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return super.getForegroundInfoAsync();
    }

    @Override
    public void onDeleteFile(FileInfo fileInfo, int position) {

    }

    @Override
    public void onTotalSize(long size) {

    }

    @Override
    public void onCleanOver() {

    }

    @Override
    public void scanFile(String name) {

    }

    @Override
    public void onIncreaseSize(long size) {
        // The only scan callback with a body here; AsyncUpdateWorker.onScanOver compares this
        // total with its cache threshold.
        totalSize += size;
    }

    @Override
    public void onDeleteFile(long size) {

    }

    @Override
    public void onScanning(long size) {

    }

    @Override
    public void onScanOver() {

    }

    /**
     * Work for one run, called synchronously from doWork.
     */
    public abstract void doAsyncWork();


}
