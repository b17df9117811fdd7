/*
 * Base for Robolectric tests that need the local test server: one NoteServer per test class on
 * port 8642, started before the class and stopped after it. idle() runs the main looper's pending
 * work, and until() polls a condition while letting that work and background threads progress.
 */
package com.beldevo.note;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.NoteServer;

/** Starts the server stand-in on 8642 for a test class; polls background work to its end. */
public abstract class ServerTest {
	protected static NoteServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NoteServer.start(8642);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void until(BooleanSupplier done) throws InterruptedException {
		// Up to 200 checks 50 ms apart, about 10 s, then one last idle. Running out of time does
		// not fail the test; the caller's assertions decide.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}
}
