/*
 * Small string checks and cleanup used elsewhere in the app.
 */
package com.beldevo.note.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉text中charsToDrop里的每个字符，再去掉首尾空白，变成一行
	 */
	public static String oneLineTrim(String text, String charsToDrop) {
		StringBuilder sb = new StringBuilder();
		// For example, oneLineTrim(" a\nb \n", "\n") drops both '\n' characters to get " ab ", and
		// trim gives "ab".
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (charsToDrop.indexOf(c) < 0) {
				sb.append(c);
			}
		}
		return sb.toString().trim();
	}
}
