/*
 * Holds process-wide state shared by the activities: a list of activities to finish together, one
 * cached thread pool for background work, and the current network type and font size. onCreate
 * reads the saved font size, starts binding PlayRecordService and initializes the ImageLoader
 * singleton that the list adapters use for images.
 */
package com.beldevo.note.androidext;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.common.MobileUserInfo;
import com.beldevo.note.service.PlayRecordService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用对象：记录所有activity，在线程池中执行后台任务，保存网络状态和字体大小，
 * 启动时绑定播放录音的服务并初始化ImageLoader
 *
 * @see BaseActivity
 */
public class NoteApplication extends Application {

	private List<Activity> activities = new LinkedList<Activity>();
	/**
	 * A cached pool creates threads as needed and reuses idle ones, so submitted tasks do not wait
	 * behind each other.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	// 1表示wifi，0表示移动网络，-1表示没有网络
	private int currentNet = 1;
	// 0表示按布局中的大小显示
	private float fontSize;
	/**
	 * Null until the service connects and again after it disconnects, so callers must check it.
	 */
	public PlayRecordService playRecordService;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 只认本地服务的Binder（没有Binder时保持为null）
			if (service instanceof PlayRecordService.PlayRecordBinder) {
				playRecordService = ((PlayRecordService.PlayRecordBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			playRecordService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// A missing "font" preference gives 0.
		fontSize = PreferenceManager.getDefaultSharedPreferences(this).getFloat("font", 0);
		// Binding is asynchronous, so playRecordService is set later, in onServiceConnected.
		bindService(new Intent(this, PlayRecordService.class), connection, Context.BIND_AUTO_CREATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的activity，退出程序时调用
	 */
	public void finishAllActivities() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so finished activities are not kept alive by this list.
		activities.clear();
	}

	/**
	 * 在后台线程执行任务
	 */
	public void asyCall(Runnable runnable) {
		executorService.execute(runnable);
	}

	/**
	 * 在后台线程发送请求，应答在UI线程交给监听器
	 */
	public void asyInvoke(ThreadAid threadAid) {
		executorService.execute(threadAid);
	}

	public MobileUserInfo getMobileUserInfo() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Log.i("info", "screen:" + dm.widthPixels + "x" + dm.heightPixels);
		MobileUserInfo info = new MobileUserInfo();
		info.setWidth(dm.widthPixels);
		info.setHeight(dm.heightPixels);
		return info;
	}

	public int getCurrentNet() {
		return currentNet;
	}

	public void setCurrentNet(int currentNet) {
		this.currentNet = currentNet;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		// Only the in-memory value changes; onCreate reads the "font" preference, so keeping the
		// size across restarts is up to the caller.
		this.fontSize = fontSize;
	}
}
