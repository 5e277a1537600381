/*
 * Dagger module that puts the assisted factory into a map keyed by the worker's fully qualified
 * class name, so Hilt's worker factory can find it by the class name WorkManager passes.
 */
package com.obvivex.securitycenter.work;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface NormalUpdateWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.obvivex.securitycenter.work.NormalUpdateWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(NormalUpdateWorker_AssistedFactory factory);
}
