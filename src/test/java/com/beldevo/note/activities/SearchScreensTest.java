/*
 * Robolectric tests of the news and thread search screens and of the keyword suggestions, run
 * against the local server that ServerTest provides. Results arrive asynchronously, so each check
 * polls with until, inherited from ServerTest. rows unwraps the list's HeaderViewListAdapter, so
 * its counts leave out the footer, which sits at the index equal to that count. A search saves its
 * trimmed keyword through SearchStringCache, and a new screen offers it back through
 * AutoCompleteAdapter.
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.beldevo.note.R;
import com.beldevo.note.ServerTest;
import com.beldevo.note.activities.common.AdvancedAutoCompleteTextView;
import com.beldevo.note.activities.common.AutoCompleteAdapter;
import com.beldevo.note.common.SearchStringCache;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.ThreadInDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** News and thread search against the server stand-in, and the keyword suggestions. */
// A screen tall enough for every row: a list scrolled away from the top never gets back there
// while the paused looper's clock stands still, and a scroll to the top would then run forever.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchScreensTest extends ServerTest {

	private static AutoCompleteTextView input(Activity a) {
		// The text field inside the custom input view, which is the field the search reads.
		return ((AdvancedAutoCompleteTextView) a.findViewById(R.id.sreach_input)).getAutoCompleteTextView();
	}

	/** Types the keyword and taps the search button beside the input. */
	private static void search(Activity a, String keyword) {
		input(a).setText(keyword);
		// The search button is the third child, index 2, of the bar that holds the input.
		View bar = (View) a.findViewById(R.id.sreach_input).getParent();
		((ViewGroup) bar).getChildAt(2).performClick();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.item_list_view_search);
	}

	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** Scrolls the results to the bottom and lets them come to rest. */
	private static void scrollToEnd(ListView list) {
		// Scrolls 200 px at a time, up to 50 times, until the last row is visible. Reporting the
		// idle state then lets the listener ask for the next page.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
		}
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void newsSearchGivesOnlyMatchesPagesOnScrollAndOffersKeywordAgain() throws Exception {
		NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		// The spaces around the keyword are trimmed: only matches count, and the cache holds "顾客".
		search(a, " 顾客 ");
		until(() -> rows(a).getCount() == 10);
		scrollToEnd(list(a));
		// A first page of ten and a second page of one.
		until(() -> rows(a).getCount() == 11);
		for (int i = 0; i < 11; i++) {
			NewsInDB n = (NewsInDB) rows(a).getItem(i);
			assertTrue(n.getTitle(), (n.getTitle() + n.getDesc()).contains("顾客"));
		}
		View footer = list(a).getAdapter().getView(11, null, list(a));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.toast_no_more).getVisibility());
		assertEquals(Arrays.asList("顾客"), SearchStringCache.getContent(a));
		// Tapping the "no more" footer starts nothing and keeps the screen open.
		list(a).performItemClick(footer, 11, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		NewsSearchActivity b = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		AutoCompleteTextView field = input(b);
		field.setText("顾");
		// A new screen reads the saved keyword, so typing "顾" offers exactly one suggestion.
		until(() -> field.getAdapter().getCount() == 1);
		field.showDropDown();
		// The dropdown popup is private, so it is reached by reflection to tap its first item.
		ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
		popup.performItemClick(0);
		assertEquals("顾客", field.getText().toString());
	}

	@Test
	public void blankInputSendsNothing() throws Exception {
		NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		// A blank keyword opens no dialog, loads no rows and saves nothing.
		search(a, "   ");
		Thread.sleep(300);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, rows(a).getCount());
		assertNull(SearchStringCache.getContent(a));
	}

	@Test
	public void threadSearchMatchesTitlesOfItsTypeOnly() throws Exception {
		ThreadSearchActivity a = Robolectric.buildActivity(ThreadSearchActivity.class).setup().get();
		search(a, "会员");
		until(() -> rows(a).getCount() == 2);
		assertEquals("会员生日短信大家还在发吗", ((ThreadInDB) rows(a).getItem(0)).getTitle());
		assertEquals("会员积分到底有没有用", ((ThreadInDB) rows(a).getItem(1)).getTitle());
		View footer = list(a).getAdapter().getView(2, null, list(a));
		assertEquals(View.VISIBLE, footer.findViewById(R.id.toast_no_more).getVisibility());
	}

	@Test
	public void suggestionsHoldEachMatchingKeywordOnceAtMostMax() throws Exception {
		List<String> saved = new ArrayList<String>(Arrays.asList("顾客", "库存", "顾客", "顾客投诉", "老顾客",
				"顾客回访", "顾客满意", "新顾客"));
		// Limited to five suggestions: duplicates appear once, "库存" does not match, and the five
		// kept follow the saved order, so "新顾客" is cut.
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(RuntimeEnvironment.getApplication(), saved, 5);
		adapter.getFilter().filter("顾客");
		until(() -> adapter.getCount() > 0);
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			offered.add(adapter.getItem(i));
		}
		assertEquals(Arrays.asList("顾客", "顾客投诉", "老顾客", "顾客回访", "顾客满意"), offered);
	}

	/** The thread search pages alike, but no keyword finds more than ten threads in the stand-in's data. */
	@Test
	public void stopsAtTheBottomWhileAPageLoadsAskForItOnly() throws Exception {
		NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		search(a, "的");
		until(() -> rows(a).getCount() == 10);
		scrollToEnd(list(a));
		// The second scroll comes while the first page load is still running, so only one page is
		// asked for: 20 rows, not 30.
		scrollToEnd(list(a));
		Thread.sleep(500);
		until(() -> rows(a).getCount() == 20);
		assertEquals(20, rows(a).getCount());
		scrollToEnd(list(a));
		until(() -> rows(a).getCount() == 21);
		assertEquals(21, rows(a).getCount());
	}

	@Test
	public void resumingAgainHoldsEachSavedKeywordOnce() {
		SearchStringCache.saveContent(RuntimeEnvironment.getApplication(), "会员");
		ActivityController<ThreadSearchActivity> c = Robolectric.buildActivity(ThreadSearchActivity.class).setup();
		// Each resume reads the saved keywords again, yet the list still holds "会员" once after two
		// resumes.
		c.pause().resume().pause().resume();
		assertEquals(Arrays.asList("会员"), ReflectionHelpers.getField(c.get(), "mOriginalValues"));
	}
}
