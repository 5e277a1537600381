package com.obvivex.securitycenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.securitycenter.bean.AppInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on a background thread and hands app lists back to the main thread. A cancelled task
 * delivers nothing more to the main thread.
 */
public class AsyncHelper {
    private static final String TAG = "AsyncHelper";
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Controller {
        void cancel();
    }

    public interface Emitter {
        /**
         * Posts data to the main callback; finished tells whether more will follow.
         */
        void send(List<AppInfo> data, boolean finished);
    }

    public interface IOTask {
        void run(Emitter emitter) throws Exception;
    }

    public interface MainCallback {
        void onResult(List<AppInfo> data, boolean finished);
    }

    public static Controller runOnIO(Runnable runnable) {
        return runOnIOCallMain(emitter -> runnable.run(), null);
    }

    public static Controller runOnIOCallMain(IOTask io, MainCallback callback) {
        Task task = new Task();
        Emitter emitter = (data, finished) -> {
            if (task.cancelled || callback == null) {
                return;
            }
            MAIN.post(() -> {
                // Checked again on the main thread, where cancel() is called.
                if (!task.cancelled) {
                    callback.onResult(data, finished);
                }
            });
        };
        task.future = IO.submit(() -> {
            try {
                io.run(emitter);
            } catch (Exception e) {
                Log.e(TAG, "IO task failed", e);
            }
        });
        return task;
    }

    private static class Task implements Controller {
        volatile boolean cancelled;
        volatile Future<?> future;

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
        }
    }
}
