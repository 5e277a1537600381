/*
 * Singleton that runs submitted tasks one at a time, in order, on one background-priority thread
 * named Single-thread, and can stop taking work through cancelTask.
 */
package com.obvivex.securitycenter.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SingleProviderThreadExecutor {

	private static SingleProviderThreadExecutor instance;

	private SingleProviderThreadExecutor() {
	}
	private ExecutorService executor = null;

	public static SingleProviderThreadExecutor getInstance() {
		// The instance and its pool are built once under the class lock and are not rebuilt after
		// cancelTask.
		synchronized (SingleProviderThreadExecutor.class) {
			if (instance == null) {
				SingleProviderThreadExecutor.instance = new SingleProviderThreadExecutor();
				ThreadFactory mThreadFactory = new PriorityThreadFactory(
						"Single-thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
				instance.executor = Executors.newFixedThreadPool(1, mThreadFactory);
			}
			return instance;
		}
	}
	
	
	
	public void execute(Runnable runnable)
	{
		instance.executor.execute(runnable); 
	}
	
	/**
	 * shutdown lets queued tasks finish but rejects new ones, so execute after this throws
	 * RejectedExecutionException for the rest of the process.
	 */
	public void cancelTask()
	{
		instance.executor.shutdown();
	}
	
}
