/*
 * Singleton that runs tasks one at a time, in order, on a background-priority thread.
 * cancleAllTask shuts the pool down, and the next getInstance then replaces the whole instance
 * with a fresh pool, so callers should fetch it again after cancelling.
 */
package com.obvivex.securitycenter.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SingleThreadScannExecutor {

	private static SingleThreadScannExecutor instance;

	private SingleThreadScannExecutor() {
	}
	private ExecutorService executor = null;

	public static SingleThreadScannExecutor getInstance() {
		// The class lock makes the instance and its executor be created only once, and again
		// after cancleAllTask has shut that executor down.
		synchronized (SingleThreadScannExecutor.class) {
			if (instance == null || instance.isShutdown()) {
				SingleThreadScannExecutor.instance = new SingleThreadScannExecutor();
				ThreadFactory mThreadFactory = new PriorityThreadFactory(
						"Single-thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
				instance.executor = Executors.newFixedThreadPool(1, mThreadFactory);
			}
			return instance;
		}
	}
	
	
	
	/**
	 * Uses the static instance rather than this, so an old reference submits to the newest pool
	 * once getInstance has rebuilt it.
	 */
	public void execute(Runnable runnable)
	{
		instance.executor.execute(runnable); 
	}
	
	public void cancleAllTask()
	{
		// Tasks already queued still run; only new submissions are refused until getInstance
		// builds a new pool.
		if(executor!=null&&!isShutdown())
			executor.shutdown();
	}

	private boolean isShutdown()
	{
		if(executor!=null)
			return executor.isShutdown();
		return false;
	}
}
