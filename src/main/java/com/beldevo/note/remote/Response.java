/*
 * Mutable holder for a parsed server answer: the success flag, an optional message and the whole
 * JSON object. A parser fills the fields after construction, and until then they stay false and
 * null.
 */
package com.beldevo.note.remote;

import org.json.JSONObject;

/**
 * 服务器的应答：success、message，以及整个应答对象（JSONHelper从中读取"data"）
 */
public class Response {
	private boolean success;
	private String message;
	private JSONObject model;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JSONObject getModel() {
		return model;
	}

	public void setModel(JSONObject model) {
		this.model = model;
	}
}
