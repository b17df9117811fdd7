/*
 * Cycles an image view through a set of drawable resource ids. A background thread pauses 1.5 s
 * before the first frame of each cycle and 0.2 s before the others, then posts a message whose
 * handler shows the next frame and wraps the index to 0. setResIds must come before startRun, and
 * stop ends the loop.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimImageView extends ImageView {
	private int[] resIds;

	private Handler handler = null;

	private int currentId = 0;

	private Thread thread = null;

	private boolean isRun = true;

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimImageView(Context context) {
		super(context);
	}

	public void startRun() {
		isRun = true;
		// This Handler binds to the looper of the thread calling startRun, so setImageResource
		// runs there, not on the worker thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				setImageResource(resIds[currentId ++]);
				if (currentId == resIds.length)
					currentId = 0;
			}
		};

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						// pause longer on the first frame of each cycle
						if (currentId == 0)
							Thread.sleep(1500);
						else
							Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The message is sent after the pause, so one more frame can still appear
					// after stop.
					handler.sendEmptyMessage(0);
				}
			}
		});

		thread.start();
	}

	public void setResIds(int[] resIds) {
		this.resIds = resIds;
	}

	public void stop() {
		this.isRun = false;
	}
}
