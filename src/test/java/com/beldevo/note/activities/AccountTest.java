/*
 * Drives registration, login and logout through the real screens against the test server, checking
 * alerts, toasts, the stored user and the settings rows. register() and login() fill the form and
 * click, and the tests then wait with until() for the answer. Robolectric only records started
 * activities, so the test builds LoginActivity itself from the recorded intent and passes its
 * result back to MainActivity with receiveResult.
 */
package com.beldevo.note.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.ServerTest;
import com.beldevo.note.biz.UserDO;
import com.beldevo.note.common.UserDOHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private RegisterActivity register(String account, String nick, String pwd) {
		// setup() takes the activity through create, start and resume so the form views exist.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.res_account, account);
		type(a, R.id.res_nick, nick);
		type(a, R.id.res_pwd, pwd);
		a.findViewById(R.id.register).performClick();
		return a;
	}

	/**
	 * The locally stored user; null means nobody is logged in.
	 */
	private UserDO user() {
		return UserDOHolder.getUser(RuntimeEnvironment.getApplication());
	}

	@Test
	public void shortFieldsAlertAndSendNothingThenNewAccountIsKept() throws Exception {
		// Each row holds account, nick, password and the expected alert text. Each row breaks
		// exactly one rule, one character short: account 3 of 4, nick 3 of 4, password 5 of 6.
		String[][] bad = { { "abc", "nick1", "secret1", "账号长度为：4 ~ 20 个字符" },
				{ "fresh1", "nic", "secret1", "昵称长度为：4 ~ 20 个字符" },
				{ "fresh1", "nick1", "12345", "密码长度为：6 ~ 20 个字符" } };
		for (String[] b : bad) {
			register(b[0], b[1], b[2]);
			assertEquals(b[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Each refusal is a dialog with a single confirm button, not a toast.
			assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
		}
		// "fresh1" never reached the server: it registers now.
		RegisterActivity a = register("fresh1", "新用户昵称", "secret1");
		// The answer arrives on another thread, so the test waits for the screen to finish before
		// reading its result.
		until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// After registering, the new user is stored locally with the nick exactly as typed.
		assertEquals("fresh1", user().getAccount());
		assertEquals("新用户昵称", user().getNick());
	}

	@Test
	public void takenAccountShowsServerMessage() throws Exception {
		// The test server already holds this account.
		RegisterActivity a = register("shopowner", "nick2", "secret2");
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
		// A refused registration keeps the screen open and stores no user.
		assertFalse(a.isFinishing());
		assertNull(user());
	}

	private MainActivity main() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(1);
		// Lets the page change settle so the settings fragment has its view.
		idle();
		return m;
	}

	static View settings(MainActivity m) {
		ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
		// Relies on getItem(1) returning the fragment whose view is on screen; a freshly made
		// fragment would have no view here.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
	}

	/**
	 * The intent the settings head started, kept so the login result can be delivered back against
	 * it.
	 */
	private Intent loginIntent;

	/** Taps the settings head and returns the login screen it opens. */
	private LoginActivity login(MainActivity m, String account, String pwd) {
		settings(m).findViewById(R.id.head_layout).performClick();
		// The start is only recorded, so the login screen is built by hand from this intent.
		loginIntent = shadowOf(m).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		type(l, R.id.username, account);
		type(l, R.id.password, pwd);
		l.findViewById(R.id.login).performClick();
		return l;
	}

	/** The titles of the settings rows on screen, top to bottom. */
	private static String rows(View s) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.vp1, R.id.vp2, R.id.vp3, R.id.vp4, R.id.vp11, R.id.vp12, R.id.vp13, R.id.vp14, R.id.vp15 }) {
			ViewPager row = (ViewPager) s.findViewById(id);
			// Each row is a ViewPager whose first child holds the title; hidden rows are skipped.
			if (row.isShown())
				b.append(((TextView) row.getChildAt(0).findViewById(R.id.title)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * The rows shown with nobody logged in; logging in adds 退出登录 at the end.
	 */
	private static final String LOGGED_OUT_ROWS = "字体大小 清除缓存 当前版本 下载客户端";

	@Test
	public void rightPairShowsNickAndItsRowsInSettingsAndAccountInMenuUntilLogout() throws Exception {
		MainActivity m = main();
		View s = settings(m);
		assertEquals(LOGGED_OUT_ROWS, rows(s));
		assertTrue(s.findViewById(R.id.un_login_layout).isShown());
		// The pair the test server accepts.
		LoginActivity l = login(m, "shopowner", "123456");
		until(l::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		// Delivering OK to MainActivity is what makes the settings head show the nick and the
		// extra row.
		shadowOf(m).receiveResult(loginIntent, Activity.RESULT_OK, null);
		assertEquals("王店长", ((TextView) s.findViewById(R.id.user_nick)).getText().toString());
		assertTrue(s.findViewById(R.id.user_nick).isShown());
		assertEquals(LOGGED_OUT_ROWS + " 退出登录", rows(s));
		m.showLeft();
		TextView menuNick = (TextView) m.findViewById(R.id.left_frame).findViewById(R.id.user_nick);
		// The menu shows the account, while the settings head shows the nick.
		assertEquals("shopowner", menuNick.getText().toString());

		m.showLeft();
		ViewPager logout = (ViewPager) s.findViewById(R.id.vp15);
		// The logout row is itself a ViewPager; the child whose left edge equals the scroll offset
		// is the visible page, and only that one is clicked.
		for (int i = 0; i < logout.getChildCount(); i++) {
			if (logout.getChildAt(i).getLeft() == logout.getScrollX())
				logout.getChildAt(i).performClick();
		}
		// Waits until the stored user is gone, then expects the logged-out rows and prompt to
		// return.
		until(() -> user() == null);
		assertEquals(LOGGED_OUT_ROWS, rows(s));
		assertTrue(s.findViewById(R.id.un_login_layout).isShown());
	}

	@Test
	public void wrongPairShowsServerMessage() throws Exception {
		LoginActivity l = login(main(), "shopowner", "654321");
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login keeps the screen open and stores nothing.
		assertFalse(l.isFinishing());
		assertNull(user());
	}

	@Test
	public void emptyFieldsToastAndSendNothing() throws Exception {
		// An empty account is rejected before any request: the toast is there without until(), and
		// no dialog was ever shown.
		LoginActivity l = login(main(), "", "secret1");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registrationThatSucceedsEndsLoginScreen() {
		// Built without an intent; only the register button and its result are exercised.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.register).performClick();
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), i.getComponent().getClassName());
		// A cancelled registration leaves login open; only RESULT_OK finishes it, and RESULT_OK is
		// passed on.
		shadowOf(l).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertFalse(l.isFinishing());
		shadowOf(l).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}
}
