package com.beldevo.note.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.NoteInDB;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pass of the reminder service: only reminders due in the next 30 minutes are posted and cleared. */
@RunWith(RobolectricTestRunner.class)
public class NoteNoticeServiceTest {

	private void note(NoteDAO dao, String noteid, long remindIn, int isremind) {
		NoteInDB n = new NoteInDB();
		n.setNoteid(noteid);
		n.setTitle(noteid + "标题");
		n.setDestitle(noteid + "摘要");
		n.setRemindtime(String.valueOf(System.currentTimeMillis() + remindIn));
		n.setIsremind(isremind);
		dao.insert(n);
	}

	@Test
	public void postsEachDueReminderWithTitleAndDestitleAndClearsOnlyItsFlag() {
		Context app = RuntimeEnvironment.getApplication();
		NoteDAO dao = new NoteDAO(app);
		note(dao, "due", 10 * 60000, 1);
		note(dao, "later", 120 * 60000, 1);
		note(dao, "past", -10 * 60000, 1);
		note(dao, "off", 10 * 60000, 0);

		Robolectric.buildService(NoteNoticeService.class).create().startCommand(0, 1);

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("due标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("due摘要", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("due", open.getStringExtra("noteid"));
		assertEquals(1, open.getIntExtra("from", 0));

		StringBuilder left = new StringBuilder();
		for (NoteInDB r : dao.selectWithRemind())
			left.append(r.getNoteid()).append(' ');
		assertEquals("later past", left.toString().trim());
	}

	@Test
	public void aLaterPassKeepsTheUnreadReminderAndEachOpensItsOwnNote() {
		Context app = RuntimeEnvironment.getApplication();
		NoteDAO dao = new NoteDAO(app);
		note(dao, "first", 10 * 60000, 1);
		Robolectric.buildService(NoteNoticeService.class).create().startCommand(0, 1);
		note(dao, "second", 20 * 60000, 1);
		Robolectric.buildService(NoteNoticeService.class).create().startCommand(0, 2);

		Set<String> opens = new HashSet<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			opens.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ">" + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("noteid"));
		assertEquals(Set.of("first标题>first", "second标题>second"), opens);
	}
}
