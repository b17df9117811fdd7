/*
 * Reads a text file from the app's assets, logging and absorbing every failure.
 */
package com.beldevo.note.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * assets读取工具
 */
public class AssetsUtil {

	/**
	 * 以UTF-8读出assets中的文本；读不到时返回空串（BaseActivity.loadContent 直接对结果做替换）
	 */
	public static String getAssertAsString(Context context, String path) {
		String result = "";
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// Collects the whole asset before decoding, so a multi-byte UTF-8 character split
			// across two 4 KB reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result = out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("AssetsUtil", e.getMessage(), e);
		} finally {
			// in stays null when open() fails, leaving nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("AssetsUtil", e.getMessage(), e);
				}
			}
		}
		return result;
	}
}
