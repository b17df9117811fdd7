/*
 * Splash screen that picks a background image by screen aspect ratio and schedules a repeating
 * alarm for NoteNoticeService. It then runs a TaskGroup in which a required task waits two seconds
 * and opens MainActivity unless messageHelper.set() returns true, while an optional update check
 * shares that same messageHelper. A connectivity receiver, registered in onCreate and removed in
 * onDestroy, stores the network state on the application as 1 for wifi, 0 for mobile or -1 for
 * none.
 */
package com.beldevo.note.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.service.NoteNoticeService;
import com.beldevo.note.tasks.CheckUpdateTask;
import com.beldevo.note.tasks.message.MessageHelper;
import com.beldevo.note.tasks.taskgroup.TaskGroup;

public class WelcomeActivity extends BaseActivity {

	private Handler handler;
	/**
	 * Splash delay in milliseconds.
	 */
	private static final long waitTime = 2000L;
	private ListenerNetWorkReceiver receiver;
	
	// 具体某个资源
	private final int[] picResourceId = { R.drawable.w480_800,R.drawable.w540_960, R.drawable.w640_960 };
	/**
	 * Width-to-height ratios matched by index to picResourceId, so both arrays must keep the same
	 * length and order.
	 */
	private final double[] widthAndHeight={0.6,0.5525,0.6667};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		LinearLayout welcomelinear = (LinearLayout) findViewById(R.id.welcomelinear);
		welcomelinear.setBackgroundResource(getPicResourceId());
		startRemindService();
		handler = new Handler();
		
		// Shared by the navigation task and CheckUpdateTask, so either can influence whether
		// navigation happens.
		final MessageHelper messageHelper=new MessageHelper(false);
		final TaskGroup taskGroup = new TaskGroup();

		Runnable navigationThread = new Runnable() {
			public void run() {
				try {
					Thread.sleep(waitTime);
					if (!messageHelper.set()) {
						startNaviagetionEventWhere();
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag; in this case navigation is skipped.
					Thread.currentThread().interrupt();
				} finally {
					// The group is shut down whether the wait ended by navigating, by skipping or
					// by interruption.
					taskGroup.shutdown();
				}
			}
		};
		taskGroup.addMust(navigationThread);
		taskGroup.addMay(new CheckUpdateTask(application,this, handler,messageHelper));
		application.asyCall(taskGroup);
		
		receiver=new ListenerNetWorkReceiver();		
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered here because it was registered in onCreate.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private int getPicResourceId() {
		int index = 0;
		int width=application.getMobileUserInfo().getWidth();
		int height=application.getMobileUserInfo().getHeight();
		double currentWidthAndHeight=Double.valueOf(width)/Double.valueOf(height);
		double redouce = 0;
		for (int i = 0; i < widthAndHeight.length; i++) {
			double temp=Math.abs(currentWidthAndHeight-widthAndHeight[i]);
			// The first ratio seeds the best distance; later ones replace it only when strictly
			// closer. For 720x1280 (0.5625) the distances are 0.0375, 0.01 and 0.1042, so index 1
			// wins.
			if(i==0){
				redouce=temp;
				index=i;
				continue;
			}
			if(temp<redouce){
				index=i;
				redouce=temp;
				continue;
			}
		}
		return picResourceId[index];
	}
	
	private void startRemindService() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, NoteNoticeService.class);
		// FLAG_CANCEL_CURRENT together with cancel replaces any earlier schedule, so repeated
		// launches do not stack alarms.
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
		alarm.cancel(pIntent);
		// The alarm fires immediately and then every 300000 ms (five minutes), waking the device
		// each time.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 300000, pIntent);
	}

	private void startNaviagetionEventWhere() {	
		// handler was created on the main thread in onCreate, so the activity starts on the UI
		// thread rather than the task thread.
		handler.post(new Runnable() {
			public void run() {
				startNaviagetion();
			}
		});
	}
	
	private void startNaviagetion() {
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	class ListenerNetWorkReceiver extends BroadcastReceiver{
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wifi is checked first, so when both networks are connected the state recorded is 1.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(wifi!= null && wifi.getState()==NetworkInfo.State.CONNECTED){
				Log.i("info", "wifi is ok");
				application.setCurrentNet(1);

			}
			else if(mobile != null && mobile.getState()==NetworkInfo.State.CONNECTED){
				Log.i("info", "mobile is ok");
				application.setCurrentNet(0);
			}
			else{
				Log.i("info", "no net");
				application.setCurrentNet(-1);
			}
		}	
	}

}
