/*
 * Hands tasks to one fixed pool of four threads, kept by a lazily made shared instance; tasks
 * beyond four wait in the queue.
 */
package com.dortefen.android.lib.util.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool of worker threads for background tasks. */
public class ThreadPoolManager {
	private static ThreadPoolManager sInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

	/**
	 * Synchronized so that concurrent first calls still create one instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolManager();
		}
		return sInstance;
	}

	public void addExecuteTask(Runnable task) {
		mExecutor.execute(task);
	}
}
