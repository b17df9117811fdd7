/*
 * Drives the work calendar page of MainActivity: month grid marks, the plan list beside it, adding
 * a plan through EditNoteActivity, opening details, deleting, the first week in a Monday-first
 * locale and the popup toggle. Plans are inserted straight through NoteDAO before the activity
 * opens; openCalendar then builds the activity, shows the left menu, switches the pager to the
 * calendar and runs the main looper for a second. cell finds a day's view in the current month
 * page by the date in its tag, and mark reads that day's background resource while checking that
 * the cell's plain tag (1 or -1) agrees with it.
 */
package com.beldevo.note.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.activities.DetailNoteActivity;
import com.beldevo.note.activities.EditNoteActivity;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.activities.common.MyCalendarView;
import com.beldevo.note.activities.common.MyCalendarView2;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.util.DateUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The work calendar page of the main screen: month marks, plan list, new plan, detail, delete, popup. */
@RunWith(RobolectricTestRunner.class)
public class WorkCalendarTest {
	/**
	 * Ids of the seven day views in one week row of the month grid.
	 */
	private static final int[] CELLS = { R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3,
			R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6, R.id.linearLayout7 };
	private MainActivity main;

	/** yyyy-MM-dd of the given day in the month `months` away from today's. */
	private static String day(int months, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		// For example day(1, 2) is the 2nd of next month and day(0, 15) the 15th of this one.
		c.set(Calendar.DAY_OF_MONTH, day);
		return DateUtil.format(c.getTime(), "yyyy-MM-dd");
	}

	private void plan(String noteid, String title, String plantime) {
		NoteInDB n = new NoteInDB();
		n.setNoteid(noteid);
		n.setTitle(title);
		n.setPlantime(plantime);
		// Type 1 is the same type value that the detail intents carry in the tests below.
		n.setType(1);
		new NoteDAO(RuntimeEnvironment.getApplication()).insert(n);
	}

	private void settle() {
		// Advances the paused main looper by one second so posted and delayed UI work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void openCalendar() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.showLeft();
		main.getViewPageFragment().changeWorkCal();
		settle();
	}

	private ListView list() {
		// The plan list is found beside the calendar, inside cal_view's parent.
		return (ListView) ((View) main.findViewById(R.id.cal_view).getParent()).findViewById(R.id.cal_list);
	}

	private String listed() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list().getCount(); i++) {
			NoteInDB n = ((NoteDO) list().getItemAtPosition(i)).getNoteInDB();
			s.append(n.getTitle()).append('@').append(n.getPlantime()).append(' ');
		}
		return s.toString().trim();
	}

	private View cell(String day) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.ViewPager1);
		// Month pages are tagged with their position, so the current one is found by
		// findViewWithTag; only its laid-out week rows are searched.
		ListView weeks = (ListView) vp.findViewWithTag(vp.getCurrentItem()).findViewById(R.id.listView1);
		for (int r = 0; r < weeks.getChildCount(); r++) {
			for (int id : CELLS) {
				View c = weeks.getChildAt(r).findViewById(id);
				if (DateUtil.format((Date) c.getTag(R.id.cal_date_tag_id), "yyyy-MM-dd").equals(day))
					return c;
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/** The day's background drawable, or 0 for a day without a plan (tag -1). */
	private int mark(String day) {
		View c = cell(day);
		// The cell's cal_tv_tag_id tag is its day TextView; a transparent_tag background must pair
		// with a plain tag of -1 and any other background with 1.
		int bg = shadowOf(((TextView) c.getTag(R.id.cal_tv_tag_id)).getBackground()).getCreatedFromResId();
		assertEquals(bg == R.drawable.transparent_tag ? -1 : 1, c.getTag());
		return bg == R.drawable.transparent_tag ? 0 : bg;
	}

	/**
	 * Title of the plan a fresh calendar lists on today's date, with the '@' that listed puts
	 * before the plan time.
	 */
	private static final String WELCOME = "感谢您使用'工作日历'@";

	@Test
	public void monthShowsMarkedPlanDaysWithTheirListAndPagingReloadsIt() {
		String today = DateUtil.format(new Date(), "yyyy-MM-dd"), next = day(1, 1);
		plan("p1", "下月进货", next);
		((NoteApplication) RuntimeEnvironment.getApplication()).setFontSize(20);
		openCalendar();

		assertEquals(DateUtil.format(new Date(), "yyyy年MM月"), ((TextView) main.findViewById(R.id.top_date)).getText().toString());
		assertEquals(WELCOME + today, listed());
		// passed_tag marks today, coming_tag the later plan date, and the 2nd of next month
		// carries no mark.
		assertEquals(R.drawable.passed_tag, mark(today));
		assertEquals(R.drawable.coming_tag, mark(next));
		assertEquals(0, mark(day(1, 2)));
		View row = list().getAdapter().getView(0, null, list());
		assertEquals(WELCOME + today, ((TextView) row.findViewById(R.id.title)).getText() + "@" + ((TextView) row.findViewById(R.id.date)).getText());
		TextView desc = (TextView) row.findViewById(R.id.content);
		assertEquals("店长笔记将成为您日常工作的好'助理'", desc.getText().toString());
		// The application's font size of 20 is applied as sp, so the content text measures 20
		// times scaledDensity pixels.
		assertEquals(20f * main.getResources().getDisplayMetrics().scaledDensity, desc.getTextSize(), 0.1f);

		// Next month lists only its own plan and this month the welcome row again, so each page
		// change reloads the list.
		main.findViewById(R.id.btn_next_month).performClick();
		settle();
		assertEquals("下月进货@" + next, listed());
		assertEquals(R.drawable.coming_tag, mark(next));
		main.findViewById(R.id.btn_pre_month).performClick();
		settle();
		assertEquals(WELCOME + today, listed());
	}

	@Test
	public void tapOnAFreeDayOpensTheEditorForANewPlanAndTheSavedPlanIsMarkedAndListed() {
		openCalendar();
		// Picks the 15th, or the 16th when today is the 15th, so the chosen day holds no plan.
		String free = day(0, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
		View c = cell(free);
		c.performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
		// A new plan is opened with type 2 and the cell date's millisecond time as plantime.
		assertEquals(2, edit.getIntExtra("type", -1));
		assertEquals(((Date) c.getTag(R.id.cal_date_tag_id)).getTime(), edit.getLongExtra("plantime", 0));

		EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.title)).setText("巡店");
		((EditText) editor.findViewById(R.id.et)).setText("检查陈列");
		editor.findViewById(R.id.ok).performClick();
		settle();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The editor's result intent is handed to MainActivity through receiveResult together with
		// the original request intent.
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		settle();

		assertTrue(listed(), listed().contains("巡店@" + free));
		// A date after today must show coming_tag and any other passed_tag; comparing the strings
		// works because yyyy-MM-dd sorts like the dates.
		assertEquals(free.compareTo(DateUtil.format(new Date(), "yyyy-MM-dd")) > 0 ? R.drawable.coming_tag : R.drawable.passed_tag, mark(free));
	}

	@Test
	public void tapOnAPlanDayOrAListRowOpensItsDetail() {
		openCalendar();
		// The first listed plan is today's, so both the cell tap and the row tap must open its
		// detail with type 1.
		String noteid = ((NoteDO) list().getItemAtPosition(0)).getNoteInDB().getNoteid();
		cell(DateUtil.format(new Date(), "yyyy-MM-dd")).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailNoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(noteid, detail.getStringExtra("noteid"));
		assertEquals(1, detail.getIntExtra("type", -1));

		list().performItemClick(list().getChildAt(0), 0, 0);
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailNoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(noteid, detail.getStringExtra("noteid"));
		assertEquals(1, detail.getIntExtra("type", -1));
	}

	@Test
	public void longPressAndConfirmDeletesThePlanAndItsMarkWhileCancelKeepsIt() {
		openCalendar();
		String today = DateUtil.format(new Date(), "yyyy-MM-dd");
		String noteid = ((NoteDO) list().getItemAtPosition(0)).getNoteInDB().getNoteid();

		// The long-click listener is called directly; cancel keeps the plan, and ok removes it
		// from the database, the list and the grid.
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancle).performClick();
		settle();
		assertEquals(WELCOME + today, listed());
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		settle();

		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertNull(new NoteDAO(main).selectById(noteid));
		assertEquals("", listed());
		assertEquals(0, mark(today));
	}

	@Test
	public void bothCalendarsShowTheFirstOfAMonthStartingOnSundayInAMondayFirstLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			// Finds the nearest month, from this one on, whose 1st is a Sunday; months is its
			// distance and is passed to both adapters. With the week starting on Monday in
			// Locale.FRANCE, each grid's first cell must still be that 1st.
			Calendar first = Calendar.getInstance();
			first.set(Calendar.DAY_OF_MONTH, 1);
			int months = 0;
			for (; first.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY; months++)
				first.add(Calendar.MONTH, 1);
			Context app = RuntimeEnvironment.getApplication();
			ListView weeks = new ListView(app);
			// DateAdapter is an inner class, so each is made through an instance of its calendar
			// view.
			BaseAdapter[] grids = { new MyCalendarView(app).new DateAdapter(app, months, weeks),
					new MyCalendarView2(app).new DateAdapter(app, months, weeks) };
			for (BaseAdapter grid : grids) {
				View top = grid.getView(0, null, weeks).findViewById(R.id.linearLayout1);
				assertEquals(DateUtil.format(first.getTime(), "yyyy-MM-dd"), DateUtil.format((Date) top.getTag(R.id.cal_date_tag_id), "yyyy-MM-dd"));
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void popupSlidesTheCalendarAwayAndBackAndTheMenuHidesIt() {
		openCalendar();
		// The popup is found among the views added to the window manager by its child R.id.tv.
		ShadowWindowManagerImpl wm = Shadow.extract(main.getWindowManager());
		ImageView tv = null;
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.tv) != null)
				tv = (ImageView) v.findViewById(R.id.tv);
		}
		assertTrue(tv.isAttachedToWindow());
		View calView = main.findViewById(R.id.cal_view);

		tv.performClick();
		settle();
		// One click hides the calendar and shows down_tag, the next shows it with up_tag, and the
		// popup stays attached throughout.
		assertEquals(View.GONE, calView.getVisibility());
		assertEquals(R.drawable.down_tag, shadowOf(tv.getDrawable()).getCreatedFromResId());
		assertTrue(tv.isAttachedToWindow());
		tv.performClick();
		settle();
		assertEquals(View.VISIBLE, calView.getVisibility());
		assertEquals(R.drawable.up_tag, shadowOf(tv.getDrawable()).getCreatedFromResId());

		// The first showLeft detaches the popup at once; the second brings it back only after the
		// looper runs.
		main.showLeft();
		assertFalse(tv.isAttachedToWindow());
		main.showLeft();
		settle();
		assertTrue(tv.isAttachedToWindow());
	}
}
