// Stand-in for androidx.hilt:hilt-work's HiltWorkerFactory: a WorkerFactory that builds workers
// through the assisted factories registered under the worker's class name (hilt-work is not
// served; here the app builds the map itself).
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

public class HiltWorkerFactory extends WorkerFactory {

    private final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mWorkerFactories;

    public HiltWorkerFactory(
            Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
        mWorkerFactories = workerFactories;
    }

    /**
     * Returns null for a worker with no registered factory, so WorkManager falls back to its
     * default factory.
     */
    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName,
            WorkerParameters workerParameters) {
        Provider<WorkerAssistedFactory<? extends ListenableWorker>> provider =
                mWorkerFactories.get(workerClassName);
        if (provider == null) {
            return null;
        }
        return provider.get().create(appContext, workerParameters);
    }
}
