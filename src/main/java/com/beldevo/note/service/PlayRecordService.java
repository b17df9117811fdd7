/*
 * Plays one recorded audio file for clients that bind through PlayRecordBinder.getService. They
 * set a path with setRecord and a listener with setListiner, then drive playback with play,
 * pauseOrContinue, seekTo and finish. Each of these calls queues a Runnable on a single worker
 * thread. The MediaPlayer calls therefore run in call order, off the caller's thread, and the
 * isPause flag is only touched there. The listener gets true when playback completes and false
 * when starting fails, and neither path checks it for null. onDestroy queues the release behind
 * any pending work and then shuts the worker down.
 */
package com.beldevo.note.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * <br>Description:播放试听录音				
 */
public class PlayRecordService extends Service {

	/**
	 * 播放录音完成监听接口
	 * 
	 *         <br>Description:播放录音完成监听接口
	 */
	public interface MediaOverListiner {
		void getState(boolean isStop);
	}

	/**
	 * Called with true on completion and false on a failed start, so it must be set before play.
	 */
	private MediaOverListiner listiner;
	private String recordFile = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * True only between a pause and the next start, seek or finish.
	 */
	private boolean isPause = false;
	/**
	 * With a single thread, a pause queued after play always sees the player that play prepared.
	 */
	private ExecutorService workThread = null;
	private IBinder binder = new PlayRecordBinder();// 绑定Service的Binder

	/**
	 * 自定义Binder,绑定本地Service
	 * 
	 */
	public class PlayRecordBinder extends Binder {
		public PlayRecordService getService() {
			return PlayRecordService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// /由onBind()返回，客户端将用它来跟服务进行直接通信
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.workThread = Executors.newSingleThreadExecutor();
		mediaPlayer = new MediaPlayer();
		// The player is created in onCreate, so completion callbacks arrive on the main thread.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listiner.getState(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Released on the worker thread, after the calls already queued there.
		workThread.execute(new Runnable() {
			public void run() {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
		});
		workThread.shutdown();
	}

	/**
	 * 设置播放的录音文件
	 * 
	 * @param path 文件
	 */
	public void setRecord(String path) {
		this.recordFile = path;
	}

	/**
	 * 开始播放
	 */
	public void play() {
		Runnable play = new Runnable() {
			public void run() {
				// A null or missing path does nothing, and the listener is not called.
				if (recordFile != null && isFileExists(recordFile)) {
					try {
						// reset returns a player that already holds a source to idle, which
						// setDataSource needs.
						mediaPlayer.reset();
						isPause = false;
						mediaPlayer.setDataSource(recordFile);

						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e) {
						// Any failure in setDataSource, prepare or start is reported as false, on the
						// main thread as the completion is.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								listiner.getState(false);
							}
						});
					}
				}
			}
		};

		workThread.execute(play);
	}

	/**
	 * 暂停或者继续播放
	 */
	public void pauseOrContinue() {
		Runnable pauseOrContinue = new Runnable() {
			public void run() {
				// Pauses a playing record and resumes a paused one; a stopped or ended player is
				// left as it is.
				if (!isPause && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					isPause = true;
				} else if (isPause) {
					mediaPlayer.start();
					isPause = false;
				}
			}
		};

		workThread.execute(pauseOrContinue);
	}

	/**
	 * 结束
	 */
	public void finish() {
		Runnable finish = new Runnable() {
			public void run() {
				// Stops only a playing or paused player and leaves an idle or finished one alone.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				} else if (isPause) {
					mediaPlayer.stop();
				}
				isPause = false;
			}
		};

		workThread.execute(finish);
	}

	/**
	 * 设置播放进度
	 */
	public void seekTo(final int position) {
		Runnable seek = new Runnable() {
			public void run() {
				// A seek always resumes playback, even from a pause, so isPause is cleared.
				mediaPlayer.seekTo(position);
				mediaPlayer.start();
				isPause = false;
			}
		};

		workThread.execute(seek);
	}

	/**
	 * A directory path or an absent path returns false.
	 */
	private boolean isFileExists(String filepath) {
		if (filepath != null) {
			File f = new File(filepath);
			if (f.exists() && f.isFile()) {
				return true;
			}
		}
		return false;
	}

	public void setListiner(MediaOverListiner listiner) {
		this.listiner = listiner;
	}

}
