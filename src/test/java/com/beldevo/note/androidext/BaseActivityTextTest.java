/*
 * Checks BaseActivity's text helpers on a Robolectric-built activity: title wrapping, full-width
 * to half-width conversion, image URL and name parsing, array conversion, byte-based length checks
 * and asset loading with substitution.
 */
package com.beldevo.note.androidext;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTextTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

	@Test
	public void titlesUrlsAndWidths() {
		assertEquals("店长笔记 短", activity.formatTitle("店长笔记 短"));
		// A Latin title has its first space turned into a line break; the Chinese title and one
		// starting with a space come back unchanged.
		assertEquals("Weekly\nshop report", activity.formatTitle("Weekly shop report"));
		assertEquals(" Weekly-shop-report", activity.formatTitle(" Weekly-shop-report"));
		assertEquals("AB 1!", activity.ToDBC("ＡＢ\u3000１！"));
		assertEquals("http://h/a.jpg", activity.getImageUrl("http://h/a.jpg,200"));
		// The URL is the part before the comma; with nothing before it the input comes back whole.
		assertEquals(",200", activity.getImageUrl(",200"));
		assertEquals("photo", activity.getNameByUrl("http://h/img/photo.jpg"));
		assertEquals("photo", activity.getNameByUrl("http://h.com/img/photo"));
		assertNull(activity.getNameByUrl("photo.jpg"));
		assertNull(activity.array2list(new String[0]));
		assertEquals(Arrays.asList("a", "b"), activity.array2list(new String[] {"a", "b"}));
	}

	@Test
	public void lengthCountsBytes() {
		assertTrue(activity.lengthValidator("abcd", 4, 20));
		assertFalse(activity.lengthValidator("abc", 4, 20));
		// Each of these characters weighs more than 2.5: eight exceed 20 and two reach the minimum
		// of 4, as with 3 bytes each in UTF-8.
		assertFalse(activity.lengthValidator("巡店日志巡店日志", 4, 20));
		assertTrue(activity.lengthValidator("店长", 4, 20));
		assertTrue(activity.lengthValidator(null, 4, 20));
		// A null string and a minimum above the maximum both pass.
		assertTrue(activity.lengthValidator("a", 5, 1));
	}

	@Test
	public void loadContentReadsAnAssetAndReplacesVariables() {
		String page = activity.loadContent("lightTheme.html", Collections.singletonMap("<body>", "<body>关于"));
		assertTrue(page.startsWith("<!DOCTYPE html>"));
		assertTrue(page.contains("<body>关于"));
		assertEquals("", activity.loadContent("none.html", null));
	}
}
