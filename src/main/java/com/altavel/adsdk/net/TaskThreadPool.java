/*
 * Runs tasks on three daemon worker threads shared through a lazily created singleton. The workers
 * are started in the constructor and block on the deque, so executeUrgent can put a task straight
 * at its head, and that task is picked up before any task already waiting.
 */
package com.altavel.adsdk.net;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The request pool. Its workers are started at once and take tasks from a deque, so an urgent
 * task put at the head of the deque runs before the ones already waiting.
 */
public class TaskThreadPool {
	private static final int THREADS = 3;
	private static TaskThreadPool instance;
	private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
	private final ThreadPoolExecutor executor;

	private TaskThreadPool() {
		executor = new ThreadPoolExecutor(THREADS, THREADS, 0L, TimeUnit.MILLISECONDS, queue,
				new ThreadFactory() {
					private int count = 0;

					@Override
					public synchronized Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "altavel-task-" + count++);
						thread.setDaemon(true);
						return thread;
					}
				});
		// executeUrgent needs this. It never calls execute, so a task put on the deque would never
		// run unless threads were already waiting on it.
		executor.prestartAllCoreThreads();
	}

	public static synchronized TaskThreadPool getInstance() {
		if (instance == null) {
			instance = new TaskThreadPool();
		}
		return instance;
	}

	public void executeUrgent(Runnable runnable) {
		queue.offerFirst(runnable);
	}
}
