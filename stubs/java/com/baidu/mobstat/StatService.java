// A stand-in for the Baidu mobile analytics service (com.baidu.mobstat.StatService), written for
// this project: it keeps only the calls the app makes, and each of them only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.i("info", "stat onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("info", "stat onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.i("info", "stat onResume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.i("info", "stat onPause " + fragment.getClass().getSimpleName());
	}

	public static void onPageStart(Context context, String page) {
		Log.i("info", "stat onPageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.i("info", "stat onPageEnd " + page);
	}
}
