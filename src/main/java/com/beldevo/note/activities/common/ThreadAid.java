/*
 * Runs one request off the UI thread and returns its result on it. run blocks on the request's own
 * RemoteManager with a JSON parser, then posts to the main looper so onPostExecute gets the
 * Response there, or null if every attempt failed.
 */
package com.beldevo.note.activities.common;

import android.os.Handler;
import android.os.Looper;

import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;
import com.beldevo.note.remote.parser.JsonResponseParser;

/*****************************************************
 * 在后台线程发送请求，在UI线程把应答（失败时为null）交给监听器
 *****************************************************/
public class ThreadAid implements Runnable {
	private ThreadListener listener;
	private Request request;
	private Handler handler;

	public ThreadAid(ThreadListener listener, Request request) {
		this.listener = listener;
		this.request = request;
		// Bound to the main looper whatever thread constructs this object.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		final Response response = request.getRemoteManager().invoke(request, new JsonResponseParser());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPostExecute(response);
			}
		});
	}
}
