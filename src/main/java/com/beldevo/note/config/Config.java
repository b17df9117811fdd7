/*
 * Loads config.properties from the classpath on the first getConfig call and returns that same
 * object afterwards. The method is synchronized, so concurrent first callers load the file once.
 */
package com.beldevo.note.config;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置：类路径下的 config.properties（服务器地址等）
 */
public class Config {

	/**
	 * 详情页面的模板，&&&&&& 处放正文
	 */
	public static String htmlModeString = "<html><head>"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>"
			+ "</head><body>&&&&&&</body></html>";

	private static Properties config;

	/**
	 * 第一次调用时读入
	 */
	public static synchronized Properties getConfig() {
		if (config == null) {
			config = new Properties();
			InputStream in = Config.class.getResourceAsStream("/config.properties");
			try {
				config.load(in);
				in.close();
			} catch (Exception e) {
				// A failed load is only logged; config is already set, so later calls return the
				// empty or partly filled Properties without retrying.
				Log.e("Config", e.getMessage(), e);
			}
		}
		return config;
	}
}
