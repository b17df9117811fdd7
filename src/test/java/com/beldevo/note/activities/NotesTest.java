/*
 * Robolectric tests that drive the note screens end to end: the all-notes list on MainActivity,
 * the editor, the detail screen and the tag picker, then check what each wrote through NoteDAO,
 * MediaDAO and SignDAO. Each helper that acts on a screen idles the main looper afterwards, so
 * work posted by a click or by startup runs before the next assertion. saveNote and addMedia write
 * rows and small files straight into the database, so a test can start from a known state.
 * Robolectric only records the Intents an activity starts, so tests open those activities
 * themselves with open and pass results back by hand through receiveResult. The counts assume that
 * a fresh app already holds one seeded note, whose title is "欢迎使用店长笔记".
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.activities.common.Left;
import com.beldevo.note.activities.common.Right;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.dao.SignDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.db.entity.SignInDB;
import com.beldevo.note.service.PlayRecordService;
import com.beldevo.note.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** All notes, the editor, the detail, tags and delete, driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Both fields are set by openMain and stay null until it runs; list is the all-notes ListView
	 * inside main.
	 */
	private MainActivity main;
	private ListView list;

	/**
	 * Runs every task already queued on the main looper without moving its clock forward; anything
	 * posted with a delay still waits.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** MainActivity's first page is AllNoteFragment (pager pair: all notes + settings). */
	private void openMain() {
		// setup() runs create, start, resume and makes the activity visible; the idle that follows
		// runs the list load that those steps post.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		list = (ListView) main.findViewById(R.id.cal_list);
	}

	/**
	 * Asks the adapter for a new row view with no recycled view, so the row shows the adapter's
	 * data even for positions that are not laid out on screen.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the activity from a recorded Intent, because Robolectric only records started
	 * activities and never launches them.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/**
	 * noteid is "n-" plus the title, so two calls with the same title give the same id. updatetime
	 * is the current time in milliseconds as a string, and plantime is left empty.
	 */
	private static String saveNote(String title, String info, String remind) {
		NoteInDB n = new NoteInDB();
		n.setNoteid("n-" + title);
		n.setTitle(title);
		n.setInfo(info);
		n.setDestitle(info);
		n.setSign("货架");
		n.setLocation("二号门店");
		n.setMediaid("");
		n.setUpdatetime(System.currentTimeMillis() + "");
		n.setRemindtime(remind);
		n.setPlantime("");
		new NoteDAO(app()).insert(n);
		return n.getNoteid();
	}

	/**
	 * Writes a three-byte file under the app's files directory so that the stored path exists,
	 * then stores a media row with id "m-" plus the file name. In these tests type 0 is a photo
	 * and type 1 a recording.
	 */
	private static String addMedia(String noteid, int type, String name) throws Exception {
		File f = new File(app().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		MedInDB m = new MedInDB();
		m.setMediaid("m-" + name);
		m.setNoteid(noteid);
		m.setType(type);
		m.setAddress(f.getPath());
		new MediaDAO(app()).insert(m);
		return f.getPath();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Taps the given item of the most recent list dialog, then idles so its handler's posted work
	 * runs.
	 */
	private static void chooseItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	/** Records through the editor's own MediaRecorder code; the file is what the recorder would leave. */
	private static void record(EditNoteActivity ed) throws Exception {
		// Tapping audio opens the recording panel. idleFor moves the looper clock two seconds, so
		// the timer ticks run and the panel shows "00:02".
		click(ed, R.id.audio);
		assertEquals(View.VISIBLE, ed.findViewById(R.id.show_record).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:02", text(ed, R.id.record_time));
		click(ed, R.id.record_ok);
		assertEquals(View.GONE, ed.findViewById(R.id.show_record).getVisibility());
	}

	/** cal_dialog: taps the calendar day, then picks hour (12-hour index), minutes and am/pm. */
	private static void remind(EditNoteActivity ed, Date day, int hour, int min, int amPm) {
		// Opens the reminder dialog. The day must appear among the six weeks of the first month
		// page, or cell stays null and the tap below throws.
		click(ed, R.id.clock);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// the month page shown first is the pager's item 600, tagged with its position
		ListView weeks = (ListView) d.findViewById(R.id.ViewPager1).findViewWithTag(600).findViewById(R.id.listView1);
		// Only the day is compared, so the time of day in the Date passed in does not matter.
		String want = DateUtil.format(day, "yyyy-MM-dd");
		View cell = null;
		// Six week rows is the most a month grid can need.
		for (int w = 0; w < 6; w++) {
			ViewGroup week = (ViewGroup) weeks.getAdapter().getView(w, null, weeks);
			// the seven day cells; today's has its id changed to 255 by MyCalendarView
			for (int i = 0; i < week.getChildCount(); i++) {
				View c = week.getChildAt(i);
				// Cells are matched by the Date stored under cal_date_tag_id. The null check keeps
				// the first match.
				if (cell == null && want.equals(DateUtil.format((Date) c.getTag(R.id.cal_date_tag_id), "yyyy-MM-dd"))) {
					cell = c;
				}
			}
		}
		// The day is picked first; the spinners then set hour, minutes and am/pm, and ok applies
		// all of them.
		cell.performClick();
		((Spinner) d.findViewById(R.id.hour)).setSelection(hour);
		((Spinner) d.findViewById(R.id.mins)).setSelection(min);
		((Spinner) d.findViewById(R.id.am_pm)).setSelection(amPm);
		d.findViewById(R.id.ok).performClick();
		idle();
	}

	@Test
	public void seededNoteListedUnderItsMonthHeaderInChosenFontSize() {
		((NoteApplication) app()).setFontSize(20);
		openMain();
		// One month header plus the seeded note.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(DateUtil.format(new Date(), "yyyy年MM月"), text(row(0), R.id.list_tag));
		// The header row carries no NoteDO tag; note rows do, and the tap test below reads it.
		assertNull(row(0).getTag(R.id.all_note_view_id));
		View note = row(1);
		assertEquals("欢迎使用店长笔记", text(note, R.id.title));
		assertEquals(20f, ((TextView) note.findViewById(R.id.content)).getTextSize(), 0.01);
		assertEquals(View.GONE, main.findViewById(R.id.no_note).getVisibility());

		// a row tap opens the detail of that note
		list.performItemClick(note, 1, 1);
		// getNextStartedActivity removes the recorded Intent from the queue, so a second call
		// would not see it.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailNoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((NoteDO) note.getTag(R.id.all_note_view_id)).getNoteInDB().getNoteid(), detail.getStringExtra("noteid"));
	}

	@Test
	public void moreThanTenNotesLoadPageByPageOnScroll() {
		// Together with the seeded note this makes 15 notes: ten on the first page and five on the
		// second.
		for (int i = 0; i < 14; i++) {
			saveNote("笔记" + i, "内容", "");
		}
		openMain();
		// one month header + the first 10 notes, newest first
		assertEquals(11, list.getAdapter().getCount());
		// The last note inserted sorts first.
		assertEquals("笔记13", text(row(1), R.id.title));
		// ListView has no getter for its scroll listener, so the field is read by reflection.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		for (int round = 0; round < 2; round++) {
			// Reports the last row as visible, then reports the idle state, which asks for the
			// next page. The first round adds five rows (11 + 5 = 16); the second round finds no
			// more.
			l.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
			l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// page 2 holds the last 4 notes and the seed note, under the same header; then nothing more
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("欢迎使用店长笔记", text(row(15), R.id.title));
		// backing out of the editor keeps the list and its page
		click(main, R.id.addnote);
		// A cancelled editor result is delivered with the original request. The scroll after it
		// must not reload or repeat page 2.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		l.onScroll(list, 0, 16, 16);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(16, list.getAdapter().getCount());
	}

	@Test
	public void noNotesShowsTheNoNoteView() {
		NoteDAO dao = new NoteDAO(app());
		// Deletes the seeded note, the only row on page 1, so the database holds no notes.
		dao.deleteById(dao.selectWithPageNo(1).get(0).getNoteid());
		openMain();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_note).getVisibility());
	}

	@Test
	public void createNoteWithTagsPhotoRecordPlaceAndReminderShowsOnTop() throws Exception {
		openMain();
		click(main, R.id.addnote);
		Intent req = shadowOf(main).getNextStartedActivity();
		// Type 0 opens the editor as a new note; type 1, used later, is an edit and type 2 is a
		// plan.
		assertEquals(0, req.getIntExtra("type", -1));
		EditNoteActivity ed = open(EditNoteActivity.class, req);
		assertEquals("新建笔记", text(ed, R.id.top_title));
		((EditText) ed.findViewById(R.id.title)).setText("周一巡店");
		((EditText) ed.findViewById(R.id.et)).setText("货架缺货\n补货");

		click(ed, R.id.add_tag);
		Intent tagReq = shadowOf(ed).getNextStartedActivity();
		// The picker returns its choice as one comma-joined "tags" extra, and the editor shows
		// that string on the tag button.
		shadowOf(ed).receiveResult(tagReq, Activity.RESULT_OK, new Intent().putExtra("tags", "货架,堆头"));
		assertEquals("货架,堆头", text(ed, R.id.add_tag));

		// camera: the picture lands in the file the editor asked for
		// Android hands a file Uri of an app targeting < 30 to the media scanner, which Robolectric lacks
		ed.getApplicationInfo().targetSdkVersion = 30;
		click(ed, R.id.photo);
		// Item 0 of the photo dialog is the camera.
		chooseItem(0);
		Intent cam = shadowOf(ed).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The picture path comes from EXTRA_OUTPUT, the file the editor asked the camera to fill.
		File pic = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(pic.getParent().endsWith("notebook_test/images"));
		// Creates the empty file the camera would leave before the OK result arrives.
		new FileOutputStream(pic).close();
		shadowOf(ed).receiveResult(cam, Activity.RESULT_OK, null);
		record(ed);
		// One view for the photo and one for the recording.
		assertEquals(2, ((LinearLayout) ed.findViewById(R.id.photo_layout)).getChildCount());

		// place: none known gives a toast, then the last known location
		click(ed, R.id.location);
		assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(31.2);
		loc.setLongitude(121.5);
		// The second tap finds this location and shows longitude before latitude.
		shadowOf((LocationManager) ed.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		click(ed, R.id.location);
		assertEquals("经度:121.5 纬度:31.2", text(ed, R.id.show_location));

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Hour index 9, minute index 30, am/pm index 0, which the check at the end reads as 09:30
		// tomorrow.
		remind(ed, tomorrow.getTime(), 9, 30, 0);
		click(ed, R.id.ok);
		assertTrue(ed.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());

		// The editor's OK result is handed to main with the original request, which makes main
		// reload its list.
		shadowOf(main).receiveResult(req, Activity.RESULT_OK, null);
		idle();
		View top = row(1);
		assertEquals("周一巡店", text(top, R.id.title));
		// The list shows only the first line of "货架缺货\n补货".
		assertEquals("货架缺货", text(top, R.id.content));
		// The note has a photo, so its row shows the photo_has icon.
		assertEquals(R.drawable.photo_has, shadowOf(((ImageView) top.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		String noteid = ((NoteDO) top.getTag(R.id.all_note_view_id)).getNoteInDB().getNoteid();
		NoteInDB saved = new NoteDAO(app()).selectById(noteid);
		assertEquals("货架,堆头", saved.getSign());
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 30);
		// Compared through DateUtil.format, so only the fields that format prints must match, not
		// the seconds left in tomorrow.
		assertEquals(DateUtil.format(tomorrow.getTime()), DateUtil.format(new Date(Long.parseLong(saved.getRemindtime()))));
		boolean reminded = false;
		for (NoteInDB n : new NoteDAO(app()).selectWithRemind()) {
			reminded |= n.getNoteid().equals(noteid);
		}
		assertTrue(reminded);
		List<MedInDB> meds = new MediaDAO(app()).selectByNoteId(noteid);
		assertEquals(2, meds.size());
		// The photo keeps the exact path the camera was given, and the note's mediaid points to
		// the photo. The recording is a numbered .amr file under notebook_test.
		for (MedInDB m : meds) {
			if (m.getType() == 0) {
				assertEquals(pic.getPath(), m.getAddress());
				assertEquals(m.getMediaid(), saved.getMediaid());
			} else {
				assertTrue(m.getAddress().matches(".*/notebook_test/\\d+\\.amr"));
			}
		}
	}

	@Test
	public void emptyNoteIsNotSavedAndBackLeavesWithoutSaving() {
		EditNoteActivity ed = open(EditNoteActivity.class, new Intent(app(), EditNoteActivity.class).putExtra("type", 0));
		((EditText) ed.findViewById(R.id.title)).setText("  ");
		click(ed, R.id.ok);
		assertEquals("标题和内容不能都为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ed.isFinishing());
		((EditText) ed.findViewById(R.id.et)).setText("不保存");
		click(ed, R.id.back); // back leaves without saving
		assertTrue(ed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		// Only the seeded note is stored.
		assertEquals(1, new NoteDAO(app()).selectWithPageNo(1).size());
	}

	@Test
	public void newPlanKeepsFirstLineCutRecordAsMediaAndNoRemindForPastTime() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		// Type 2 makes a plan; plantime passes the chosen day in milliseconds, three days ahead.
		EditNoteActivity ed = open(EditNoteActivity.class, new Intent(app(), EditNoteActivity.class)
				.putExtra("type", 2).putExtra("plantime", day.getTimeInMillis()));
		assertEquals("新建计划", text(ed, R.id.top_title));
		((EditText) ed.findViewById(R.id.et)).setText("\n一二三四五六七八九十一二三四五六七八九十多出来的\n第二行");
		record(ed);
		remind(ed, new Date(), 0, 0, 0); // today 00:00, already past
		click(ed, R.id.ok);
		assertTrue(ed.isFinishing());

		// Plans are looked up by month in "yyyy-MM". The new one is the plan whose title is empty.
		String month = DateUtil.format(day.getTime(), "yyyy-MM");
		NoteInDB plan = null;
		for (NoteInDB n : new NoteDAO(app()).selectAllPlan(month)) {
			if ("".equals(n.getTitle())) {
				plan = n;
			}
		}
		// plantime is stored as a "yyyy-MM-dd" day, not as milliseconds.
		assertEquals(DateUtil.format(day.getTime(), "yyyy-MM-dd"), plan.getPlantime());
		assertEquals("一二三四五六七八九十一二三四五六七八九十", plan.getDestitle());
		assertEquals(1, new NoteDAO(app()).selectWithPageNo(1).size()); // not among the notes
		// No note at all holds a reminder, because a reminder time already past is not kept.
		assertTrue(new NoteDAO(app()).selectWithRemind().isEmpty());
		List<MedInDB> meds = new MediaDAO(app()).selectByNoteId(plan.getNoteid());
		// The recording is the plan's only media, and its id becomes the plan's mediaid.
		assertEquals(1, meds.get(0).getType());
		assertEquals(meds.get(0).getMediaid(), plan.getMediaid());
	}

	@Test
	public void detailShowsNoteZoomsPhotoAndPlaysRecordUntilItEnds() throws Exception {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 2);
		// The reminder is set two hours ahead, and the note_tag line built from it is checked
		// below.
		String id = saveNote("门店检查", "堆头整齐", at.getTimeInMillis() + "");
		addMedia(id, 0, "a.jpg");
		String rec = addMedia(id, 1, "r.amr");
		DetailNoteActivity d = open(DetailNoteActivity.class,
				new Intent(app(), DetailNoteActivity.class).putExtra("noteid", id).putExtra("type", 0));
		assertEquals("门店检查", text(d, R.id.note_title));
		assertEquals("堆头整齐", text(d, R.id.content_text));
		assertEquals(DateUtil.format(at.getTime()) + " 二号门店  货架 ", text(d, R.id.note_tag));

		ListView photos = (ListView) d.findViewById(R.id.content_list);
		// Row 0 of content_list is the text header, so row 1 is the photo.
		photos.performItemClick(photos.getChildAt(1), 1, 0);
		idle();
		PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(zoom.isShowing());
		// a drag moves the picture and a tap beside it closes the popup; the next one takes a tap on itself
		View img = zoom.getContentView().findViewById(R.id.image_view);
		// The picture is dragged 300 px to the right, so (150, 200) no longer lies on it.
		touch(img, MotionEvent.ACTION_DOWN, 150, 200);
		touch(img, MotionEvent.ACTION_MOVE, 450, 200);
		touch(img, MotionEvent.ACTION_UP, 450, 200);
		touch(img, MotionEvent.ACTION_DOWN, 150, 200);
		assertFalse(zoom.isShowing());
		photos.performItemClick(photos.getChildAt(1), 1, 0);
		idle();
		zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		touch(zoom.getContentView().findViewById(R.id.image_view), MotionEvent.ACTION_DOWN, 150, 200);
		assertTrue(zoom.isShowing());
		zoom.dismiss();

		// Gives the recording a 500 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec), new ShadowMediaPlayer.MediaInfo(500, 0));
		((NoteApplication) app()).playRecordService = Robolectric.setupService(PlayRecordService.class);
		// The grid is the first child of photo_layout, and its item 0 is the recording.
		GridView grid = (GridView) ((ViewGroup) d.findViewById(R.id.photo_layout)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PopupWindow play = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(play.getContentView().findViewById(R.id.progress));
		assertTrue(play.isShowing());
		// Sleeps in real time and moves the looper clock 100 ms per round, up to 200 rounds, until
		// the popup closes after the 500 ms recording ends.
		for (int i = 0; i < 200 && play.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertFalse(play.isShowing());
	}

	@Test
	public void aRecordThatFailsToPlayClosesItsPopup() throws Exception {
		String id = saveNote("坏录音", "内容", "");
		// Makes opening this file in the media player throw IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(addMedia(id, 1, "bad.amr")), new IOException("bad"));
		DetailNoteActivity d = open(DetailNoteActivity.class,
				new Intent(app(), DetailNoteActivity.class).putExtra("noteid", id).putExtra("type", 0));
		((NoteApplication) app()).playRecordService = Robolectric.setupService(PlayRecordService.class);
		GridView grid = (GridView) ((ViewGroup) d.findViewById(R.id.photo_layout)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PopupWindow play = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Waits up to 40 rounds of 50 ms for the failed playback to close the popup.
		for (int i = 0; i < 40 && play.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(play.isShowing());
	}

	@Test
	public void editFromDetailShowsChangedTextAndRemovedPhoto() throws Exception {
		String id = saveNote("旧标题", "旧内容", "");
		addMedia(id, 0, "b.jpg");
		addMedia(id, 1, "s.amr");
		DetailNoteActivity d = open(DetailNoteActivity.class,
				new Intent(app(), DetailNoteActivity.class).putExtra("noteid", id).putExtra("type", 0));
		click(d, R.id.note_change);
		Intent req = shadowOf(d).getNextStartedActivity();
		assertEquals(1, req.getIntExtra("type", -1));
		EditNoteActivity ed = open(EditNoteActivity.class, req);
		assertEquals("旧内容", text(ed, R.id.et));
		((EditText) ed.findViewById(R.id.title)).setText("新标题");
		((LinearLayout) ed.findViewById(R.id.photo_layout)).getChildAt(0).performClick();
		chooseItem(1); // pic_dialog: 删除
		click(ed, R.id.ok);

		// The detail screen receives the editor's own result code and reloads.
		shadowOf(d).receiveResult(req, shadowOf(ed).getResultCode(), null);
		idle();
		assertEquals("新标题", text(d, R.id.note_title));
		assertEquals(1, ((ListView) d.findViewById(R.id.content_list)).getAdapter().getCount()); // only the text header
		assertEquals(View.VISIBLE, d.findViewById(R.id.photo_gallery).getVisibility());
		List<MedInDB> meds = new MediaDAO(app()).selectByNoteId(id);
		assertEquals(1, meds.size());
		// With the photo gone, the note's mediaid moves to the remaining recording.
		assertEquals("m-s.amr", new NoteDAO(app()).selectById(id).getMediaid());
	}

	@Test
	public void tagsChooseUnchooseAddDeleteAndComeBack() {
		String id = saveNote("标签", "内容", "");
		NoteDO n = new NoteDO();
		n.setNoteInDB(new NoteDAO(app()).selectById(id));
		// The note's sign holds "货架" and a name that has no row in the tag list.
		n.getNoteInDB().setSign("货架,已删除的");
		EditNoteActivity ed = open(EditNoteActivity.class,
				new Intent(app(), EditNoteActivity.class).putExtra("type", 1).putExtra("note", n));
		click(ed, R.id.add_tag);
		Intent req = shadowOf(ed).getNextStartedActivity();
		TagActivity tags = open(TagActivity.class, req);
		ListView lv = (ListView) tags.findViewById(R.id.tag_list_view);

		// A hidden right view marks a chosen tag. In the list, row 0 is "VI形象", row 4 "货架" and row
		// 5 "标牌"; a tag added below lands at row 8.
		assertEquals(View.GONE, tagRow(lv, 4).findViewById(R.id.right).getVisibility()); // 货架 chosen
		tagRow(lv, 4).findViewById(R.id.left).performClick(); // unchoose 货架
		tagRow(lv, 0).findViewById(R.id.right).performClick(); // choose VI形象
		// The last adapter row is the footer that holds the field for a new tag.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((EditText) footer.findViewById(R.id.my_tag)).setText("新标签");
		footer.findViewById(R.id.add_my_tag).performClick();
		tagRow(lv, 8).findViewById(R.id.right).performClick(); // choose the new one
		// A long press on a tag's right view asks for confirmation, and ok deletes that tag from
		// SignDAO.
		tagRow(lv, 5).findViewById(R.id.right).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick(); // delete 标牌
		idle();
		List<String> left = new ArrayList<String>();
		for (SignInDB s : new SignDAO(app()).selectAll()) {
			left.add(s.getTitle());
		}
		assertFalse(left.contains("标牌"));
		assertTrue(left.contains("新标签"));

		// Going back finishes the picker with its result. "货架" was unchosen and the unknown name
		// is dropped, which leaves "VI形象,新标签".
		tags.handleBack(null);
		shadowOf(ed).receiveResult(req, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		assertEquals("VI形象,新标签", text(ed, R.id.add_tag));
	}

	@Test
	public void aChosenTagMarksNoOtherTagItsNameEndsWith() {
		SignInDB t = new SignInDB();
		t.setTitle("形象");
		// The new tag "形象" takes row 8, while row 0 stays "VI形象".
		new SignDAO(app()).insert(t);
		TagActivity tags = open(TagActivity.class, new Intent(app(), TagActivity.class).putExtra("tags", "VI形象"));
		ListView lv = (ListView) tags.findViewById(R.id.tag_list_view);
		assertEquals(View.GONE, tagRow(lv, 0).findViewById(R.id.right).getVisibility());
		assertEquals(View.VISIBLE, tagRow(lv, 8).findViewById(R.id.right).getVisibility());
	}

	private static void touch(View v, int action, float x, float y) {
		// Sends one MotionEvent at (x, y) with down time and event time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static View tagRow(ListView lv, int position) {
		// Fails early unless the row has the Left and Right views, as header and footer rows do
		// not.
		View v = lv.getAdapter().getView(position, null, lv);
		assertTrue(v.findViewById(R.id.left) instanceof Left && v.findViewById(R.id.right) instanceof Right);
		return v;
	}

	@Test
	public void longPressAndConfirmDeletesTheNote() {
		openMain();
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		l.onItemLongClick(list, row(0), 0, 0); // the month header holds no note to delete
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Deleting row 1 after confirming removes the header too, since no note is left under it.
		l.onItemLongClick(list, row(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_note).getVisibility());
		assertTrue(new NoteDAO(app()).selectWithPageNo(1).isEmpty());
	}
}
