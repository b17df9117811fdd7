/*
 * Each time this service is started, it reads the notes that have reminders through NoteDAO and
 * posts a notification for each reminder due in the next 30 minutes. It then clears that note's
 * remind value and stops itself, so every start makes one pass. Tapping a notification opens
 * MainActivity with the note id, the note type and a "from" value of 1. The service cannot be
 * bound, since onBind returns null.
 */
package com.beldevo.note.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.NoteInDB;

import java.util.List;

public class NoteNoticeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("info", "onStartCommand");
		NoteDAO noteDAO = new NoteDAO(this);
		// remindtime must be epoch milliseconds as decimal text, because Long.parseLong throws on
		// anything else and ends the pass.
		List<NoteInDB> ns = noteDAO.selectWithRemind();
		for (int i = 0; i < ns.size(); i++) {

			// notify reminders due within the next 30 minutes
			if (Long.parseLong(ns.get(i).getRemindtime()) > System
					.currentTimeMillis()
					&& Long.parseLong(ns.get(i).getRemindtime()) < System
							.currentTimeMillis() + 1800000) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.ic_launcher,
						ns.get(i).getTitle(), System.currentTimeMillis());
				CharSequence contentTitle = ns.get(i).getTitle();
				CharSequence contentText = ns.get(i).getDestitle();
				Intent target = new Intent(this, MainActivity.class);
				target.putExtra("noteid", ns.get(i).getNoteid());
				target.putExtra("type", ns.get(i).getType());
				Log.i("info", "ns.get(i).getType():" + ns.get(i).getType());
				target.putExtra("from", 1);
				// The note's row id keeps each note's PendingIntent distinct across passes, and
				// FLAG_UPDATE_CURRENT puts this note's extras into it.
				PendingIntent pd = PendingIntent.getActivity(this, ns.get(i).getId(), target, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(this, contentTitle, contentText, pd);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_VIBRATE;
				// One notification per note, so a later pass leaves an unread earlier one.
				nm.notify(ns.get(i).getId(), notification);
				// The remind value is set to 0 by note id only after the notification is posted.
				noteDAO.updateRemind(0, ns.get(i).getNoteid());
			}
		}

		// The service stops right after the loop, so the next check needs a new start.
		stopSelf();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i("info", "onDestroy");
		super.onDestroy();
	};
}
