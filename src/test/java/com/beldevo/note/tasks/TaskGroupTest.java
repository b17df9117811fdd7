package com.beldevo.note.tasks;

import static org.junit.Assert.*;

import com.beldevo.note.tasks.message.MessageHelper;
import com.beldevo.note.tasks.taskgroup.TaskGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskGroupTest {

	@Test
	public void runWaitsForMustTasksOnlyAndShutdownInterruptsMayTasks() throws Exception {
		TaskGroup group = new TaskGroup();
		CountDownLatch mayStarted = new CountDownLatch(1);
		CountDownLatch mayInterrupted = new CountDownLatch(1);
		AtomicBoolean mustSawMayRunning = new AtomicBoolean();
		group.addMay(() -> {
			mayStarted.countDown();
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				mayInterrupted.countDown();
			}
		});
		group.addMust(() -> {
			try {
				mustSawMayRunning.set(mayStarted.await(2, TimeUnit.SECONDS));
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		group.run();
		assertTrue(mustSawMayRunning.get());
		assertEquals(1, mayInterrupted.getCount());
		group.shutdown();
		assertTrue(mayInterrupted.await(2, TimeUnit.SECONDS));
	}

	@Test
	public void onlyTheFirstSetAmongThreadsGetsFalse() throws Exception {
		assertTrue(new MessageHelper(true).set());
		MessageHelper helper = new MessageHelper(false);
		AtomicInteger firsts = new AtomicInteger();
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				if (!helper.set()) {
					firsts.incrementAndGet();
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		assertEquals(1, firsts.get());
	}
}
