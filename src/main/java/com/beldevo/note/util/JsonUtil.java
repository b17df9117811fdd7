/*
 * Lookups on org.json objects that never throw. Each returns the default when json or name is
 * null, when the key is absent, or when org.json rejects the value's type with a JSONException.
 */
package com.beldevo.note.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Returns null on every failure path, since there is no default parameter.
	 */
	public static JSONObject getJSONObject(JSONObject json, String name) {
		JSONObject object = null;
		if (json == null || name == null) {
			return object;
		}
		if (json.has(name)) {
			try {
				object = json.getJSONObject(name);
			} catch (JSONException e) {
			}
		}
		return object;
	}

	/**
	 * 从json对象中获取指定字段的值
	 * 
	 * @param defaultValue 默认值
	 */
	public static String getString(JSONObject json, String name,
			String defaultValue) {
		if (json == null || name == null) {
			return defaultValue;
		}
		// The default is returned unchanged unless the lookup succeeds.
		if (json.has(name)) {
			try {
				defaultValue = json.getString(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static int getInt(JSONObject json, String name, int defaultValue) {
		if (json == null || name == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			try {
				defaultValue = json.getInt(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static long getLong(JSONObject json, String name, long defaultValue) {
		if (json == null || name == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			try {
				defaultValue = json.getLong(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject json, String name,
			double defaultValue) {
		if (json == null || name == null) {
			return defaultValue;
		}
		if (json.has(name)) {
			try {
				defaultValue = json.getDouble(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}
}
