/*
 * Dagger assisted factory through which Hilt's worker factory builds NormalUpdateWorker from a
 * context and its WorkerParameters.
 */
package com.obvivex.securitycenter.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface NormalUpdateWorker_AssistedFactory extends WorkerAssistedFactory<NormalUpdateWorker> {}
