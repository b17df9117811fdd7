package com.beldevo.note.activities.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.ServerTest;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.activities.NewsDetailActivity;
import com.beldevo.note.activities.ThreadDetailActivity;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.NewsInDBList;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.db.entity.ThreadInDBList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store-read and community lists inside MainActivity's pager, online and offline. */
// A screen tall enough for every row: a list scrolled away from the top never gets back there
// while the paused looper's clock stands still, and a scroll to the top would then run forever.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StoreListsTest extends ServerTest {
	private MainActivity main;
	private PullToRefreshListView ptr;
	private ListView list;

	/** Opens the main screen and switches the pager to the section as the menu does. */
	private void open(boolean community, int net) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The network state is set after setup but before the section is shown, so the load that
		// show starts sees it.
		main.application.setCurrentNet(net);
		show(community);
	}

	private void show(boolean community) {
		if (community) {
			main.getViewPageFragment().changeStoreCommmunity();
		} else {
			main.getViewPageFragment().changeStorePage();
		}
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
		ptr = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
		list = ptr.getRefreshableView();
	}

	private ListAdapter rows() {
		// The list wraps the app's adapter in a HeaderViewListAdapter for headers and footers, so
		// rows() counts data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The app's footer (footer_layout) is the first footer; the library's loading frame follows. */
	private int footer(int id) {
		// The library's loading frame takes the last position, so getCount() - 2 is the app
		// footer; a fresh view of it is built on each call and the visibility of child id is read
		// from that.
		return list.getAdapter().getView(list.getCount() - 2, null, list).findViewById(id).getVisibility();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls down to the last row, lets the list come to rest, waits for the rows. */
	private void scrollToEnd(int rowsAfter) throws Exception {
		stopAtEnd();
		until(() -> rows().getCount() == rowsAfter);
		assertEquals(rowsAfter, rows().getCount());
	}

	private void stopAtEnd() {
		// Scrolls in 200-pixel steps, at most 50 of them, until the last adapter position is
		// visible.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
		}
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls back to the top and drags the list down far enough to release into a refresh. */
	private void pullDown() {
		// The top is reached when position 0 is visible and its child's top is not above the list.
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-200);
		}
		// One gesture: down at y 100, moves in 20-pixel steps from 120 to 700, then up at 700,
		// with event times rising with y, a 600-pixel drag in all.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void storeReadPagesRefreshesToTheShortLastPageAndOpensDetail() throws Exception {
		open(false, 1);
		// The first page holds 10 rows.
		until(() -> rows().getCount() == 10);
		NewsInDB first = (NewsInDB) rows().getItem(0);
		assertEquals("店长每周复盘的四个问题", first.getTitle());
		View row = rows().getView(0, null, list);
		assertEquals("店长每周复盘的四个问题", text(row, R.id.title));
		assertEquals("目标完成了吗、顾客满意吗、员工状态好吗、下周重点是什么。", text(row, R.id.desc));
		assertEquals("24评论", text(row, R.id.reply_num));
		// The sequence is 10, end-scroll to 20, refresh back to 10, 20 again, then 25, where the
		// last page is short; the footer shows the next-page hint until that page arrives and the
		// no-more hint after it.
		scrollToEnd(20);
		pullDown();
		assertTrue(ptr.isRefreshing());
		until(() -> rows().getCount() == 10);
		assertEquals(10, rows().getCount());
		scrollToEnd(20);
		assertEquals(View.VISIBLE, footer(R.id.toast_next_page));
		scrollToEnd(25);
		assertEquals(View.GONE, footer(R.id.toast_next_page));
		assertEquals(View.VISIBLE, footer(R.id.toast_no_more));
		// Row 25 is data index 24; its list position adds the header count, and getChildAt needs
		// the first visible position subtracted because it counts only shown views.
		int last = list.getHeaderViewsCount() + 24;
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
	}

	@Test
	public void communityShowsThreadsAndOpensThreadDetail() throws Exception {
		open(true, 1);
		until(() -> rows().getCount() == 10);
		View row = rows().getView(0, null, list);
		assertEquals("晒晒我们店新做的陈列", text(row, R.id.title));
		assertEquals("曾店长", text(row, R.id.author));
		assertEquals("22评论", text(row, R.id.thread_num));
		assertEquals("274浏览", text(row, R.id.browse_num));
		// The first data row sits right after the headers.
		list.performItemClick(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()),
				list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("325", detail.getStringExtra("id"));
	}

	@Test
	public void offlineListsPageThroughWhatEarlierAnswersCached() throws Exception {
		// The online loads fill the cache: two community pages (20 rows) and one store page (10
		// rows).
		open(true, 1);
		until(() -> rows().getCount() == 10);
		scrollToEnd(20);
		open(false, 1);
		until(() -> rows().getCount() == 10);

		// No network: the rows come from the cache at once, newest first, 10 a page.
		open(true, -1);
		assertEquals(10, rows().getCount());
		assertEquals("晒晒我们店新做的陈列", ((ThreadInDB) rows().getItem(0)).getTitle());
		scrollToEnd(20);
		assertEquals("员工之间闹矛盾，店长该不该管", ((ThreadInDB) rows().getItem(4)).getTitle());
		assertEquals(View.VISIBLE, footer(R.id.toast_next_page));
		// No cached rows lie beyond the twentieth, so the count stays 20 and the no-more hint
		// shows.
		scrollToEnd(20);
		assertEquals(View.VISIBLE, footer(R.id.toast_no_more));

		open(false, -1);
		assertEquals(10, rows().getCount());
		assertEquals("店长每周复盘的四个问题", ((NewsInDB) rows().getItem(0)).getTitle());
		assertEquals("如何开好十分钟晨会", ((NewsInDB) rows().getItem(9)).getTitle());
		// Only one store page was cached, so scrolling adds nothing.
		scrollToEnd(10);
		assertEquals(View.VISIBLE, footer(R.id.toast_no_more));
	}

	/** Pulls to refresh with the list's address pointed at path; the spinner must stop. */
	private void refreshFrom(String key, String path) throws Exception {
		// Points the list's config entry at a path on the local server, or leaves it as it is when
		// path is null, and restores it in finally so a failed check does not carry the changed
		// address into later steps.
		Properties config = com.beldevo.note.config.Config.getConfig();
		String url = config.getProperty(key);
		config.setProperty(key, path == null ? url : "http://127.0.0.1:8642" + path);
		try {
			pullDown();
			until(() -> !ptr.isRefreshing());
			assertFalse(ptr.isRefreshing());
		} finally {
			config.setProperty(key, url);
		}
	}

	@Test
	public void refreshEndsOnFailureOnNoAnswerAndOnAnEmptyPageWhichEmptiesTheList() throws Exception {
		for (boolean community : new boolean[] { true, false }) {
			String key = community ? "beldevo.hotthreadlist.url" : "beldevo.newslist.url";
			open(community, 1);
			until(() -> rows().getCount() == 10);
			// Three refreshes against other paths; the spinner must stop after each, the first two
			// leave the 10 rows, and the search with no match empties the list.
			refreshFrom(key, "/news/detail");
			refreshFrom(key, "/none");
			assertEquals(10, rows().getCount());
			refreshFrom(key, (community ? "/thread/search" : "/news/list") + "?keyword=none");
			assertEquals(0, rows().getCount());

			open(community, -1);
			assertEquals(10, rows().getCount());
			Thread.sleep(600); // past the first load's delayed refresh end
			idle();
			// Offline, with the list table emptied, a refresh finds no rows and clears the list.
			FinalDb.create(main.daoConfig).deleteAll(community ? ThreadInDBList.class : NewsInDBList.class);
			refreshFrom(key, null);
			assertEquals(0, rows().getCount());
		}
	}

	@Test
	public void sectionLeftWithWorkPendingDropsItAndPagesFromTheStartWhenBack() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions left uncaught on any thread are collected instead of ending the run; the
		// earlier handler is restored in finally and the collected list must be empty.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			for (boolean community : new boolean[] { true, false }) {
				open(community, 1);
				until(() -> rows().getCount() == 10);
				scrollToEnd(20);
				stopAtEnd(); // page 3 is asked for, and the section is left before it comes
				// The section is left while page 3 is pending; after 300 ms the looper runs what
				// was queued, and on return the list starts again from 10 rows, then 20.
				main.getViewPageFragment().changeWorkCal();
				Thread.sleep(300);
				idle();
				show(community);
				until(() -> rows().getCount() == 10);
				scrollToEnd(20);

				// Offline the refresh is ended 500 ms after the rows show; the section is left first.
				open(community, -1);
				main.getViewPageFragment().changeWorkCal();
				// 700 ms passes the 500 ms delayed refresh end, so it runs after the section is
				// gone.
				Thread.sleep(700);
				idle();
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(List.of(), thrown);
	}
}
