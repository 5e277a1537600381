/*
 * Builds NormalUpdateWorker instances; get and newInstance both call the constructor directly, so
 * every call gives a new worker, and the factory itself holds no state.
 */
package com.obvivex.securitycenter.work;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class NormalUpdateWorker_Factory {
  public NormalUpdateWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams);
  }

  public static NormalUpdateWorker_Factory create() {
    return new NormalUpdateWorker_Factory();
  }

  public static NormalUpdateWorker newInstance(Context context, WorkerParameters workerParams) {
    return new NormalUpdateWorker(context, workerParams);
  }
}
