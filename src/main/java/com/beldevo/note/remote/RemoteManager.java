/*
 * invoke calls send to open the connection and, for POST, write the form body. read then drains
 * the whole response, getCharset takes the charset from Content-Type, and the ResponseParser turns
 * the bytes into a Response. Only IOException leads to another attempt.
 */
package com.beldevo.note.remote;

import android.util.Log;

import com.beldevo.note.remote.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 远程调用管理：创建请求，用HttpURLConnection发送，并把应答交给ResponseParser。
 * 全功能的管理器在IO失败时重试一次，只发一次的管理器（用于提交）从不重试。
 */
public class RemoteManager {
	private static final String CHARSET = "UTF-8";
	/**
	 * Per attempt: up to 10 s to connect and 20 s for each blocking read.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private int retryTimes;// IO失败后的重试次数

	private RemoteManager(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public static RemoteManager getFullFeatureRemoteManager() {
		return new RemoteManager(1);
	}

	public static RemoteManager getPostOnceRemoteManager() {
		return new RemoteManager(0);
	}

	/**
	 * GET请求，参数放在查询串中
	 */
	public Request createQueryRequest(String url) {
		return new Request(this, url, Request.GET);
	}

	/**
	 * POST请求，参数以表单提交
	 */
	public Request createPostRequest(String url) {
		return new Request(this, url, Request.POST);
	}

	/**
	 * 发送请求并解析应答，没有应答时返回null
	 */
	public Response invoke(Request request, ResponseParser parser) {
		// i runs from 0 to retryTimes inclusive, so the full-feature manager makes up to two
		// attempts and the post-once manager one.
		for (int i = 0; i <= retryTimes; i++) {
			try {
				HttpURLConnection conn = send(request);
				try {
					// getInputStream throws IOException for HTTP error statuses, so those count as
					// failed attempts too.
					byte[] data = read(conn.getInputStream());
					String contentType = conn.getContentType();
					return parser.parse(data, getCharset(contentType), contentType);
				} finally {
					// Runs whether parsing returns or throws, so every attempt releases its
					// connection.
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.i("info", "request failed(" + (i + 1) + "): " + request.getUrl() + " " + e);
			}
		}
		return null;
	}

	private HttpURLConnection send(Request request) throws IOException {
		String query = encodeParams(request.getParams());
		String url = request.getUrl();
		boolean isPost = Request.POST.equals(request.getMethod());
		if (!isPost && query.length() > 0) {
			// With params {y=2}, a URL already holding a "?" gets "&y=2" appended and one without
			// gets "?y=2"; without params the URL is left unchanged.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		Log.i("info", request.getMethod() + " " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(request.getMethod());
		if (isPost) {
			// Encoded first so the fixed length set below matches the bytes written; that length
			// must be set before getOutputStream.
			byte[] body = query.getBytes(CHARSET);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	/**
	 * Joins key=value pairs with "&", each side URL-encoded as UTF-8, in the map's iteration
	 * order; a null value becomes "null". For example {q="a b", n=3} gives "q=a+b&n=3".
	 */
	private String encodeParams(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		return sb.toString();
	}

	private byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * For "text/html; charset=GBK" the second part matches and "GBK" is returned. The key match
	 * ignores case, and a null header or one without charset falls back to UTF-8.
	 */
	private String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length());
				}
			}
		}
		return CHARSET;
	}
}
