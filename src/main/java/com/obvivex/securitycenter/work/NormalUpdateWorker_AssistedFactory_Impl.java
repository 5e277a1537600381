/*
 * Implements the assisted factory by forwarding every create call to NormalUpdateWorker_Factory.
 * The static create wraps a new instance in a Provider so Dagger can inject the factory where a
 * NormalUpdateWorker_AssistedFactory is needed.
 */
package com.obvivex.securitycenter.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class NormalUpdateWorker_AssistedFactory_Impl implements NormalUpdateWorker_AssistedFactory {
  private final NormalUpdateWorker_Factory delegateFactory;

  NormalUpdateWorker_AssistedFactory_Impl(NormalUpdateWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public NormalUpdateWorker create(Context context, WorkerParameters workerParams) {
    // Passes both assisted arguments through unchanged; each call builds a new worker.
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<NormalUpdateWorker_AssistedFactory> create(
      NormalUpdateWorker_Factory delegateFactory) {
    return InstanceFactory.create(new NormalUpdateWorker_AssistedFactory_Impl(delegateFactory));
  }
}
