/*
 * Concrete worker that posts each NoticeCondition chosen by AsyncUpdateWorker as a system
 * notification through NoticeManager. Its @AssistedInject constructor lets Hilt build it from the
 * context and parameters that WorkManager supplies.
 */
package com.obvivex.securitycenter.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.notice.NoticeManager;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

public class NormalUpdateWorker extends AsyncUpdateWorker {
    @AssistedInject
    public NormalUpdateWorker(@Assisted @NonNull Context context, @Assisted @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void updateView(Context context, NoticeCondition condition) {
        NoticeManager.getInstance().showNotification(context, condition);
    }
}
