/*
 * Process-wide singleton that runs submitted Runnables one at a time, in submission order, on a
 * single background-priority thread named SQL-Single-thread.
 */
package com.obvivex.securitycenter.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SQLSingleThreadExcutor {

	private static SQLSingleThreadExcutor instance;

	private SQLSingleThreadExcutor() {
	}
	private ExecutorService executor = null;

	public static SQLSingleThreadExcutor getInstance() {
		// The class lock makes the instance and its one-thread pool get created together only
		// once; nothing here shuts the pool down.
		synchronized (SQLSingleThreadExcutor.class) {
			if (instance == null) {
				SQLSingleThreadExcutor.instance = new SQLSingleThreadExcutor();
				ThreadFactory mThreadFactory = new PriorityThreadFactory(
						"SQL-Single-thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
				instance.executor = Executors.newFixedThreadPool(1, mThreadFactory);
			}
			return instance;
		}
	}
	
	
	
	public void execute(Runnable runnable)
	{
		// Goes through the static instance, which getInstance has set before any caller can hold
		// this object.
		instance.executor.execute(runnable); 
	}
}
