/*
 * Formats and parses dates with a new SimpleDateFormat on each call, so no formatter instance is
 * shared between threads; the default locale and time zone apply.
 */
package com.beldevo.note.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * Display form without seconds; for example, a server time of 2014-03-24 09:45:30 formats as
	 * 2014-03-24 09:45.
	 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 格式化为 yyyy-MM-dd HH:mm
	 */
	public static String format(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 解析服务器时间 yyyy-MM-dd HH:mm:ss，格式不对时抛出ParseException
	 */
	public static Date parse(String text) throws ParseException {
		return new SimpleDateFormat(SERVER_PATTERN).parse(text);
	}
}
