/*
 * Describes one remote call: the URL, the method (one of the GET or POST constants), and named
 * parameters. Only classes in this package can create one, because the constructor is
 * package-private.
 */
package com.beldevo.note.remote;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次远程请求：地址、方式（GET/POST）和参数。由RemoteManager创建，并记住创建它的RemoteManager，
 * ThreadAid用它来发送。
 */
public class Request {
	public static final String GET = "GET";
	public static final String POST = "POST";

	private RemoteManager remoteManager;
	private String url;
	private String method;
	/**
	 * A LinkedHashMap keeps parameters in the order they were added, and putting an existing name
	 * again replaces its value. getParams returns this same map, so changes made through it affect
	 * the request.
	 */
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	Request(RemoteManager remoteManager, String url, String method) {
		this.remoteManager = remoteManager;
		this.url = url;
		this.method = method;
	}

	/**
	 * 添加参数，值以String.valueOf转为文本
	 */
	public void addParameter(String name, Object value) {
		params.put(name, value);
	}

	public RemoteManager getRemoteManager() {
		return remoteManager;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
