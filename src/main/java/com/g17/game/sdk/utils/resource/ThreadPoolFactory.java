/*
 * Builds an executor with one daemon worker and an unbounded queue, so submissions wait in line
 * rather than being refused while it runs.
 */
package com.g17.game.sdk.utils.resource;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

	/**
	 * One worker, so queued tasks run one at a time in the order given. The worker is a daemon
	 * thread and does not keep the process alive.
	 */
	public static ThreadPoolExecutor createInstance() {
		// Core and maximum sizes are both 1, so the zero keep-alive never retires the only worker.
		return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, "g17-sdk-worker");
						thread.setDaemon(true);
						return thread;
					}
				});
	}
}
