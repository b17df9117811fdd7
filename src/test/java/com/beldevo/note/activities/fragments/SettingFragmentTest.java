/*
 * Drives the settings page of MainActivity's pager under Robolectric: the font-size row, the
 * clear-cache row, the download row and the timed flip-back of tapped rows. Each test first calls
 * open, which builds a fresh activity and keeps the settings page's root view in the settings
 * field. page then picks one page of a row's own ViewPager by its title colour, so clicks and
 * label checks go through the views a user touches. The font test checks both the default shared
 * preferences and the application's size, then reopens the page to see the size read back.
 */
package com.beldevo.note.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.common.SearchStringCache;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.NewsInDBList;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.db.entity.ThreadInDBList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private MainActivity main;
	private View settings;

	/** Opens the main screen and swipes to its settings page. */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Running the looper's pending work before the page's view is read.
		shadowOf(Looper.getMainLooper()).idle();
		settings = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	/** One page of a row: the resting one, or the coloured one (white title). */
	private View page(int vp, boolean resting) {
		ViewPager pager = (ViewPager) settings.findViewById(vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page counts as coloured when its title text is white; comparing "not white" with
			// resting picks the resting page when resting is true and the coloured one otherwise.
			if ((((TextView) page.findViewById(R.id.title)).getCurrentTextColor() != Color.WHITE) == resting) {
				return page;
			}
		}
		throw new AssertionError("no page");
	}

	private void assertFontLabels(String label) {
		// Both font rows, vp1 and vp11, must show the same label on each of their two pages.
		for (int vp : new int[] { R.id.vp1, R.id.vp11 }) {
			for (boolean resting : new boolean[] { true, false }) {
				assertEquals(label, ((TextView) page(vp, resting).findViewById(R.id.font)).getText().toString());
			}
		}
	}

	@Test
	public void fontSizeIsStoredAndLabelsFollow() {
		open();
		assertFontLabels("中");
		String[] labels = { "大", "中", "小" };
		float[] sizes = { 20, 16, 12 };
		// which is the dialog item clicked and also indexes both arrays; for example which = 2
		// clicks the third item and expects 12 stored and the label 小.
		for (int which = 0; which < 3; which++) {
			page(R.id.vp11, true).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			shadowOf(Looper.getMainLooper()).idle();
			// The stored float defaults to 0 here, so a missing "font" entry fails the check.
			assertEquals(sizes[which], PreferenceManager.getDefaultSharedPreferences(main).getFloat("font", 0), 0);
			assertEquals(sizes[which], main.application.getFontSize(), 0);
			assertFontLabels(labels[which]);
		}
		// A new settings page reads the chosen size back.
		open();
		assertFontLabels("小");
	}

	@Test
	public void clearCacheEmptiesEveryCache() throws Exception {
		open();
		// One row of each cached entity is saved with id "1", beside a search string, a file under
		// external storage, a file in the cache directory and an image in both the memory and disc
		// caches, so every cache has something to clear.
		FinalDb db = FinalDb.create(main.daoConfig);
		NewsInDB news = new NewsInDB();
		news.setId("1");
		db.save(news);
		NewsInDBList newsRow = new NewsInDBList();
		newsRow.setId("1");
		db.save(newsRow);
		ThreadInDB thread = new ThreadInDB();
		thread.setId("1");
		db.save(thread);
		ThreadInDBList threadRow = new ThreadInDBList();
		threadRow.setId("1");
		db.save(threadRow);
		SearchStringCache.saveContent(main, "店长");
		File image = touch(new File(Environment.getExternalStorageDirectory(), "notebook_test/images/a.jpg"));
		File cached = touch(new File(main.getCacheDir(), "page.html"));
		ImageLoader.getInstance().getMemoryCache().put("http://x/a.jpg", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		File disc = touch(ImageLoader.getInstance().getDiscCache().get("http://x/b.jpg"));

		// No looper idling follows the click, so the checks expect the clearing to be done by the
		// time performClick returns.
		page(R.id.vp2, true).performClick();

		for (Class<?> c : new Class<?>[] { NewsInDB.class, NewsInDBList.class, ThreadInDB.class, ThreadInDBList.class }) {
			// A null where and null order select any row; the single saved row would fall in this
			// first range.
			assertTrue(db.findAllByWhereLimit(c, null, null, 0, 10).isEmpty());
		}
		assertNull(SearchStringCache.getContent(main));
		assertFalse(image.exists());
		assertFalse(cached.exists());
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		assertFalse(disc.exists());
	}

	private static File touch(File f) throws Exception {
		// Creates the parent directories and an empty file, then backdates it by 60000 ms, one
		// minute.
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		f.setLastModified(System.currentTimeMillis() - 60000);
		return f;
	}

	@Test
	public void downloadRowOpensDownloadPage() {
		open();
		page(R.id.vp4, true).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://download.example/appdown.htm", intent.getDataString());
	}

	@Test
	public void clearCacheFlipBackAndDownloadRowsTurnBackOnTheUiThreadASecondLater() throws Exception {
		open();
		// Each page change records the thread it ran on; a CopyOnWriteArrayList lets any thread
		// add safely.
		List<Thread> flips = new CopyOnWriteArrayList<>();
		for (int vp : new int[] { R.id.vp2, R.id.vp3, R.id.vp4 }) {
			((ViewPager) settings.findViewById(vp)).setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				public void onPageSelected(int position) {
					flips.add(Thread.currentThread());
				}
			});
			// The click flips the row to its other page at once, giving one of the three changes
			// counted below.
			page(vp, true).performClick();
		}
		assertEquals(3, flips.size());
		// Sleeping 1.2 s of real time and then advancing the main looper by a second lets the
		// delayed flip-backs run; six changes are then expected, a flip and a flip back per row,
		// all on the main looper's thread.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Collections.nCopies(6, Looper.getMainLooper().getThread()), flips);
	}
}
