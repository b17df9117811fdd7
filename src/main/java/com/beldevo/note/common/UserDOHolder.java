/*
 * Saves the logged-in user's account and nickname in the "user" preferences and rebuilds a UserDO
 * from them. A stored account is what counts as being logged in, and clear removes both values.
 */
package com.beldevo.note.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.note.biz.UserDO;

/**
 * 当前登录用户，存在SharedPreferences中
 */
public class UserDOHolder {

	private static final String PREFS_NAME = "user";

	public static void saveUser(Context context, UserDO userDO) {
		// Only account and nick are written; the other UserDO fields are not kept.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("account", userDO.getAccount())
				.putString("nick", userDO.getNick())
				.commit();
	}

	/**
	 * 没有登录用户时返回null
	 */
	public static UserDO getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp.getString("account", null) == null) {
			return null;
		}
		UserDO userDO = new UserDO();
		userDO.setAccount(sp.getString("account", null));
		userDO.setNick(sp.getString("nick", null));
		return userDO;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
