/*
 * Runs registered tasks in parallel on a new cached thread pool. run() submits the optional tasks
 * first, recording their futures while holding the object lock, then submits the required tasks
 * and blocks until they end. shutdown() takes the same lock and cancels, with interrupt, each
 * optional future recorded so far; calling it before run() has submitted anything cancels nothing.
 */
package com.beldevo.note.tasks.taskgroup;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 一组并行执行的任务：必须的任务要等它们做完，可有可无的任务在shutdown()时还没做完就取消
 */
public class TaskGroup implements Runnable {

	private List<Runnable> mustTasks = new ArrayList<Runnable>();
	private List<Runnable> mayTasks = new ArrayList<Runnable>();
	private List<Future<?>> mayFutures = new ArrayList<Future<?>>();

	public void addMust(Runnable task) {
		mustTasks.add(task);
	}

	public void addMay(Runnable task) {
		mayTasks.add(task);
	}

	@Override
	public void run() {
		ExecutorService executor = Executors.newCachedThreadPool();
		List<Future<?>> mustFutures = new ArrayList<Future<?>>();
		synchronized (this) {
			for (Runnable task : mayTasks) {
				mayFutures.add(executor.submit(task));
			}
		}
		for (Runnable task : mustTasks) {
			mustFutures.add(executor.submit(task));
		}
		// Only stops new submissions; tasks already submitted keep running.
		executor.shutdown();
		try {
			// Waits in submission order; the first ExecutionException ends the loop, so later
			// required tasks are no longer waited for.
			for (Future<?> future : mustFutures) {
				future.get();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code above this call can still see it.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.i("info", "must task failed: " + e.getCause());
		}
	}

	/**
	 * 取消还在执行的可有可无的任务（中断它们的线程）
	 */
	public synchronized void shutdown() {
		for (Future<?> future : mayFutures) {
			future.cancel(true);
		}
	}
}
