// Stand-in for androidx.hilt:hilt-work's WorkerAssistedFactory: builds one worker type from the
// runtime Context and WorkerParameters (hilt-work is not served).
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {

    T create(Context appContext, WorkerParameters workerParams);
}
