/*
 * Tests WelcomeActivity's launch: the splash picture picked by screen ratio, the repeating
 * reminder alarm, the version check and package download against the local NoteServer, and the
 * network type kept from connectivity broadcasts. One server runs for the whole class, and
 * versionCode goes back to 1 before each test, so only tests that raise it see the update dialog.
 * until polls the main looper with real sleeps, because the server's replies are waited for in
 * real time.
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.service.NoteNoticeService;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.NoteServer;

/** The launch flow: splash, reminder alarm, update check against the server stand-in, network state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Shared by all tests on fixed port 8642; the package URL below uses the same port.
	 */
	private static NoteServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NoteServer.start(8642);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void sameVersion() {
		// With 1, the check finds no newer version and the splash goes on to main.
		server.versionCode = 1;
	}

	/**
	 * Up to 200 rounds of 50 ms, about ten seconds. It returns quietly on timeout after a last
	 * idle, and the caller's assertion then fails.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(WelcomeActivity a) throws InterruptedException {
		// A one-element array, because the lambda cannot assign a local; it keeps the Intent that
		// was popped.
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private WelcomeActivity offerUpdate() throws InterruptedException {
		// A version of 2 makes the check offer an update.
		server.versionCode = 2;
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void splashByRatioAlarmThenMainAfterTwoSecondsWhenNoNewerVersion() throws Exception {
		long start = System.currentTimeMillis();
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 720x1280 = 0.5625, nearest to 0.5525
		assertEquals(R.drawable.w540_960,
				shadowOf(a.findViewById(R.id.welcomelinear).getBackground()).getCreatedFromResId());
		ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Repeats every 300000 ms, five minutes, and fires NoteNoticeService.
		assertEquals(300000, alarm.interval);
		assertEquals(NoteNoticeService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Intent next = nextStarted(a);
		// Main starts no sooner than two seconds after launch.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionUpdateDownloadsPackageAndOpensInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long start = System.currentTimeMillis();
		WelcomeActivity a = offerUpdate();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent install = nextStarted(a);

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served;
		// Fetches the package from the server again to compare bytes with the downloaded file.
		try (InputStream in = new URL("http://127.0.0.1:8642/update/note.apk").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDownloadLabel))
				.getText().toString());
		// the splash's own navigation stays silent once the dialog took over
		Thread.sleep(Math.max(0, 2500 - (System.currentTimeMillis() - start)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void laterGoesToMain() throws Exception {
		WelcomeActivity a = offerUpdate();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void updateWithoutStorageToastsAndGoesToMain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		WelcomeActivity a = offerUpdate();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// Without mounted storage the download is skipped: a toast, then main.
		assertEquals(a.getString(R.string.update_client_sd_no_space_msg), ShadowToast.getTextOfLatestToast());
	}

	private static NetworkInfo net(int type, boolean up) {
		// Builds a WIFI or MOBILE NetworkInfo; the up flag sets both the detailed state and the
		// plain state.
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void connectivityBroadcastSetsCurrentNet() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		// Pairs of {wifi, mobile}: mobile only gives 0, neither gives -1, and both give 1, so wifi
		// wins.
		boolean[][] states = { { false, true }, { false, false }, { true, true } };
		int[] expected = { 0, -1, 1 };
		for (int i = 0; i < states.length; i++) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, states[i][0]));
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, states[i][1]));
			a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[i], a.application.getCurrentNet());
		}
	}
}
