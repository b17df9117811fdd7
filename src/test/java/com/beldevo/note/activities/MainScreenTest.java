/*
 * Exercises MainActivity without the server: the sliding menu and its entries, touch drags against
 * the menu and pager, the reminder listener, double back to exit, and opening a note from a
 * reminder notification. Menu entries replace pager page 0 and always keep settings at page 1.
 * Touches are fed as synthetic MotionEvents, and the main looper is idled after each interaction
 * so posted work runs before the asserts.
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.activities.common.SlidingMenu;
import com.beldevo.note.activities.fragments.AllNoteFragment;
import com.beldevo.note.activities.fragments.SettingFragment;
import com.beldevo.note.activities.fragments.StorerCommunityFragment;
import com.beldevo.note.activities.fragments.StorerReadFragment;
import com.beldevo.note.activities.fragments.WorkCalendarFragment;
import com.beldevo.note.biz.UserDO;
import com.beldevo.note.common.UserDOHolder;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.service.NoteNoticeService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The main screen: sliding menu, the four sections, back to exit, and the reminder's way in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void menuShowsNotLoggedInThenTheAccountWhenOpened() {
		MainActivity a = main();
		TextView nick = (TextView) a.findViewById(R.id.user_nick);
		// The menu starts with 未登录 before any user is stored.
		assertEquals("未登录", nick.getText().toString());
		UserDO user = new UserDO();
		user.setAccount("shopowner");
		UserDOHolder.saveUser(a, user);
		// Opening the menu re-reads the stored user, so the account saved after creation appears.
		a.showLeft();
		assertEquals(View.VISIBLE, a.findViewById(R.id.left_frame).getVisibility());
		assertEquals("shopowner", nick.getText().toString());
	}

	@Test
	public void eachMenuEntrySwitchesThePagerPairAndClosesTheMenu() {
		MainActivity a = main();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// entries[i] must put shown[i] on page 0; the two arrays are matched by position.
		int[] entries = { R.id.work_cal, R.id.storer_read, R.id.storer_community, R.id.look_store_note };
		Class<?>[] shown = { WorkCalendarFragment.class, StorerReadFragment.class, StorerCommunityFragment.class,
				AllNoteFragment.class };
		for (int i = 0; i < entries.length; i++) {
			a.showLeft();
			a.findViewById(entries[i]).performClick();
			// Runs posted fragment transactions so the new page 0 has its view.
			shadowOf(Looper.getMainLooper()).idle();
			// Choosing an entry also hides the menu.
			assertEquals(View.INVISIBLE, a.findViewById(R.id.left_frame).getVisibility());
			FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
			Fragment first = adapter.getItem(0);
			assertEquals(shown[i], first.getClass());
			// The new fragment's view is attached to the pager itself, not only created.
			assertSame(pager, first.getView().getParent());
			// Page 1 stays the settings fragment whatever section is chosen.
			assertTrue(adapter.getItem(1) instanceof SettingFragment);
		}
	}

	/** A finger on the activity's window, from x0 to x1 across the middle of the screen; x0 == x1 is a tap. */
	private static void drag(MainActivity a, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		// Ten evenly spaced moves 10 ms apart at y 300; for example, drag(20, 250) advances 23 px
		// per step and lifts at 110 ms.
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 300, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dragOpensTheMenuOnASectionAndTurnsThePagerBackOnSettings() {
		MainActivity a = main();
		View menu = a.findViewById(R.id.left_frame);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// A rightward drag starting near the left edge opens the menu.
		drag(a, 20, 250);
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.work_cal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View popup = null;
		// The work calendar adds a separate window whose view contains R.id.tv; it is found by
		// searching every view the window manager holds.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
			if (v.findViewById(R.id.tv) != null)
				popup = v.findViewById(R.id.tv);
		}
		assertTrue(popup.isAttachedToWindow());

		drag(a, 20, 250);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Opening the menu detaches that popup.
		assertFalse(popup.isAttachedToWindow());
		// A tap with no movement at x 300 closes the menu, and the popup is attached again.
		drag(a, 300, 300);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertTrue(popup.isAttachedToWindow());
		drag(a, 20, 250);
		a.findViewById(R.id.look_store_note).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(AllNoteFragment.class, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getClass());

		// On a section page with the menu closed, a leftward drag turns the pager to settings.
		drag(a, 300, 20);
		assertEquals(1, pager.getCurrentItem());
		// On the settings page, a rightward drag turns the pager back to 0 instead of opening the
		// menu.
		drag(a, 20, 250);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void workCalendarHearsMenuOpenAndCloseOnlyOnItsPage() {
		SlidingMenu menu = main().getSlidingMenu();
		List<Integer> told = new ArrayList<>();
		menu.setWorkPagerChangeListener(told::add);
		menu.showLeftView();
		menu.showLeftView();
		menu.setPageId(2);
		menu.showLeftView();
		menu.showLeftView();
		// The first two calls report 0 and then 1; after setPageId(2) the next two report nothing.
		assertEquals(List.of(0, 1), told);
	}

	@Test
	public void backOnceToastsTwiceFinishesEveryActivity() {
		// Two instances let the test show that the second back press finishes every activity, not
		// only the one receiving the key.
		MainActivity first = main();
		MainActivity second = main();
		// The first press only shows a toast.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void reminderNotificationOpensTheNoteDetail() {
		Context c = RuntimeEnvironment.getApplication();
		NoteInDB note = new NoteInDB();
		note.setNoteid("n42");
		note.setTitle("盘点");
		note.setDestitle("下午盘点库存");
		note.setType(1);
		note.setIsremind(1);
		// Reminder time stored as text milliseconds, 600000 ms ahead of now.
		note.setRemindtime(String.valueOf(System.currentTimeMillis() + 600000));
		new NoteDAO(c).insert(note);
		// Starting the service once is expected to post a notification for the stored note.
		Robolectric.buildService(NoteNoticeService.class).create().startCommand(0, 1);

		NotificationManager nm = c.getSystemService(NotificationManager.class);
		// The activity intent wrapped in the first notification's PendingIntent.
		Intent fromNotice = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MainActivity a = Robolectric.buildActivity(MainActivity.class, fromNotice).setup().get();
		// Opened from that intent, MainActivity immediately starts the detail screen with the
		// note's id and type.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailNoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("n42", detail.getStringExtra("noteid"));
		assertEquals(1, detail.getIntExtra("type", -1));
	}
}
