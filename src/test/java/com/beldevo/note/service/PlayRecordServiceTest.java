package com.beldevo.note.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Pause/continue on the record player: it pauses what plays, resumes what is paused, and leaves a finished player stopped. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordServiceTest {
	private final PlayRecordService service = Robolectric.setupService(PlayRecordService.class);

	private State after(Runnable call) throws Exception {
		call.run();
		((ExecutorService) ReflectionHelpers.getField(service, "workThread")).submit(() -> {}).get();
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mediaPlayer")).getState();
	}

	@Test
	public void pauseContinueFollowsTheRecordAcrossANewFileAndFinish() throws Exception {
		for (String name : new String[] { "a.amr", "b.amr" }) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			f.createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		service.setRecord(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.amr").getPath());
		assertEquals(State.STARTED, after(service::play));
		assertEquals(State.PAUSED, after(service::pauseOrContinue));
		service.setRecord(new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.amr").getPath());
		assertEquals(State.STARTED, after(service::play));
		assertEquals(State.PAUSED, after(service::pauseOrContinue));
		assertEquals(State.STARTED, after(service::pauseOrContinue));
		assertEquals(State.STOPPED, after(service::finish));
		assertEquals(State.STOPPED, after(service::pauseOrContinue));
	}
}
