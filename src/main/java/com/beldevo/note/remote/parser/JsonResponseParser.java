/*
 * Builds a Response by decoding the body bytes with the given charset and parsing them as a single
 * JSON object; contentType is not read.
 */
package com.beldevo.note.remote.parser;

import android.util.Log;

import com.beldevo.note.remote.Response;
import com.beldevo.note.util.JsonUtil;

import org.json.JSONObject;

/**
 * 把服务器的JSON应答{"success":..,"message":..,"data":..}转为Response，整个对象作为model；
 * 不是JSON时返回null
 */
public class JsonResponseParser implements ResponseParser {

	@Override
	public Response parse(byte[] data, String charset, String contentType) {
		// Stays null unless the decode and the JSONObject construction both succeed; a failure is
		// logged and null is returned instead.
		Response response = null;
		try {
			JSONObject json = new JSONObject(new String(data, charset));
			response = new Response();
			// Success requires the value to equal "true" exactly; the fallback handed to JsonUtil
			// is "false", so any other value counts as failure.
			response.setSuccess("true".equals(JsonUtil.getString(json, "success", "false")));
			response.setMessage(JsonUtil.getString(json, "message", null));
			response.setModel(json);
		} catch (Exception e) {
			Log.e("JsonResponseParser", e.getMessage(), e);
		}
		return response;
	}
}
