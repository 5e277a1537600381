/*
 * Schedules NormalUpdateWorker through WorkManager under two unique names. One is a one-time
 * expedited run without input data, which does the cache, storage and scan-range checks. The other
 * is a 15-minute periodic run with "memory" input, which does only the low-memory check. KEEP
 * policies mean repeated scheduling calls do not stack duplicate work under either name.
 */
package com.obvivex.securitycenter.work;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class WorkerHelper {
    public static final String TAG = "WorkerHelper";
    private static final String WORK_NAME_TASK_SCREEN_ON = "TASK_SCREEN_ON";
    private static final String WORK_NAME_TASK_SCREEN_OFF = "TASK_SCREEN_OFF";

    /**
     * 一次性
     * @param context
     */
    public static void setExpeditedPollingWork(Context context) {
        Constraints constraints = new Constraints.Builder()
                .build();
        OneTimeWorkRequest oneTimeWork = new OneTimeWorkRequest.Builder(NormalUpdateWorker.class)
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                .build();

        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME_TASK_SCREEN_OFF);
        //如果此时已经加入过一个工作了，便继续执行原先的任务，不添加新的
        WorkManager.getInstance(context)
                .beginUniqueWork(WORK_NAME_TASK_SCREEN_OFF, ExistingWorkPolicy.KEEP, oneTimeWork).enqueue();
    }

    /**
     * 定时执行
     * @param context
     */
    public static void setNormalPollingWork(Context context) {
        Data inputData = new Data.Builder().putString("memory", "memory").build();
        // Fifteen minutes is WorkManager's minimum periodic interval; the initial delay also
        // pushes the first run 15 minutes out.
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(NormalUpdateWorker.class,15, TimeUnit.MINUTES)
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setInputData(inputData)
                .build();
        // With KEEP, an existing periodic schedule under this name is left as is, along with its
        // input data, when this is called again.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME_TASK_SCREEN_ON, ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }


    /**
     * Cancels only the periodic memory work, and only when appExist is false; the one-time work is
     * not touched here.
     */
    public static void cancelWork(Context context, boolean appExist){
        if (!appExist){
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME_TASK_SCREEN_ON);
        }
    }

}
