/*
 * Opens the news and thread detail screens with an "id" extra and checks what they show from the
 * test server: title, time and comment line, WebView page, and the previous and next buttons.
 * Helpers read text views and the last HTML loaded into the WebView, and report the id handed to
 * the screen a button starts. The second opening of an article checks that cached content shows
 * during onCreate.
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.ServerTest;
import com.beldevo.note.config.Config;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** News and thread detail against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends ServerTest {

	private static <T extends Activity> T open(Class<T> screen, String id) {
		// Both screens read the item to show from the "id" extra.
		Intent intent = new Intent().putExtra("id", id);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String page(Activity a) {
		// The HTML most recently given to loadDataWithBaseURL, not whatever a URL load produced.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Which of the previous/next buttons show on screen. */
	private static String neighbours(Activity a) {
		// Empty when neither button shows, "prefix next" when both do.
		return (a.findViewById(R.id.news_detail_prefix).isShown() ? "prefix " : "")
				+ (a.findViewById(R.id.news_detail_next).isShown() ? "next" : "");
	}

	/** Taps a button (its android:onClick) and returns the id the started screen is given. */
	private static String tap(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity().getStringExtra("id");
	}

	@Test
	public void newsDetailShowsNeighboursAndSecondOpeningReadsCache() throws Exception {
		NewsDetailActivity a = open(NewsDetailActivity.class, "124");
		// The title fills in only after the answer arrives.
		until(() -> text(a, R.id.news_title).length() > 0);
		assertEquals("订货量的简单估算方法", text(a, R.id.news_title));
		assertEquals("发表时间:2014-03-24 09:45     16评论", text(a, R.id.news_time_comment));
		String content = "<p>下次订货量约等于预计销量加安全库存，再减去现有库存。</p><p>遇到节假日和促销，要在预计销量上再加一些。</p>";
		// The page is Config.htmlModeString with its &&&&&& placeholder replaced by the article
		// body.
		assertEquals(Config.htmlModeString.replace("&&&&&&", content), page(a));
		assertEquals("prefix next", neighbours(a));
		// From article 124, next leads to the lower id 123 and prefix to the higher 125.
		assertEquals("123", tap(a, R.id.news_detail_next));
		assertEquals("125", tap(a, R.id.news_detail_prefix));
		// Moving to a neighbour finishes the current screen.
		assertTrue(a.isFinishing());

		// Shown from the cached copy within onCreate, before any background work could answer.
		NewsDetailActivity again = open(NewsDetailActivity.class, "124");
		assertEquals("订货量的简单估算方法", text(again, R.id.news_title));
		assertEquals(Config.htmlModeString.replace("&&&&&&", content), page(again));
		// The prefix button is already visible from the cached copy.
		assertEquals(View.VISIBLE, again.findViewById(R.id.news_detail_prefix).getVisibility());
	}

	@Test
	public void unknownIdShowsServerMessageAndNoNeighbours() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(NewsDetailActivity.class, ThreadDetailActivity.class)) {
			// Cleared per screen, because the wait below stops at the first toast that is not
			// null.
			ShadowToast.reset();
			Activity a = open(screen, "999");
			until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(screen == NewsDetailActivity.class ? "该新闻不存在" : "该帖子不存在", ShadowToast.getTextOfLatestToast());
			// A missing item leaves the title empty and both neighbour buttons hidden.
			assertEquals("", text(a, R.id.news_title));
			assertEquals("", neighbours(a));
		}
	}

	@Test
	public void newestThreadHasNoPrefixAndNextGoesToTheOlderOne() throws Exception {
		ThreadDetailActivity a = open(ThreadDetailActivity.class, "325");
		until(() -> text(a, R.id.news_title).length() > 0);
		assertEquals("晒晒我们店新做的陈列", text(a, R.id.news_title));
		assertEquals("发表时间:2014-04-13 11:25     22评论", text(a, R.id.news_time_comment));
		assertTrue(page(a).contains("按颜色重新排了一遍货架"));
		// The newest thread has no newer neighbour, so the prefix button is GONE, taking no space.
		assertEquals(View.GONE, a.findViewById(R.id.news_detail_prefix).getVisibility());
		assertEquals("324", tap(a, R.id.news_detail_next));
	}
}
