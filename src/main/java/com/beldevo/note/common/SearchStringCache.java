/*
 * Keeps the search history as one JSON array string under "content" in the "search" preferences.
 * saveContent reads the array, appends the keyword and writes it back. getContent parses it into a
 * list in the order saved, duplicates included, and clear removes everything.
 */
package com.beldevo.note.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索过的关键字，按搜索先后存在SharedPreferences中（一个JSON数组）
 */
public class SearchStringCache {

	private static final String PREFS_NAME = "search";

	private static final String KEY = "content";

	public static void saveContent(Context context, String keyword) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		JSONArray array;
		try {
			// An unreadable stored value is replaced by a new array, so the earlier keywords are
			// lost on this save.
			array = new JSONArray(sp.getString(KEY, "[]"));
		} catch (Exception e) {
			Log.e("SearchStringCache", e.getMessage(), e);
			array = new JSONArray();
		}
		array.put(keyword);
		sp.edit().putString(KEY, array.toString()).commit();
	}

	/**
	 * 没有搜索过时返回null
	 */
	public static List<String> getContent(Context context) {
		String content = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY, null);
		if (content == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				result.add(array.getString(i));
			}
		} catch (Exception e) {
			// If parsing fails partway, the keywords read before the failure are still returned.
			Log.e("SearchStringCache", e.getMessage(), e);
		}
		return result;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
