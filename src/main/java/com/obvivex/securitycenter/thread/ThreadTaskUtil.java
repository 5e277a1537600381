/*
 * Lazily builds one shared thread pool under the class lock and hands each command to it.
 */
package com.obvivex.securitycenter.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadTaskUtil
{
	private static final int NORMAL_POOL_SIZE = Integer.MAX_VALUE;
	private static ExecutorService normalTask;

	public static synchronized void executeNormalTask(Runnable command)
	{
		if (normalTask == null)
		{
			// A SynchronousQueue holds nothing, so each command goes to an idle thread or a new
			// one and the thread count can grow without bound. Three core threads stay alive, and
			// extra idle threads end at once because keep-alive is zero.
			normalTask = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
					0L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>());
		}
		normalTask.execute(command);
	}
}
