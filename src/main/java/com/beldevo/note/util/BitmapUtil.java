/*
 * Two bitmap helpers. addBitmapFrame copies a bitmap into a new one that is 4 px larger, with a
 * 2-pixel black border, and recycles the source. createTableBitmap draws a chart on a 6-column
 * grid. Column 0 holds the y labels and columns 1–5 hold a two-tone checkerboard. Five fixed x
 * labels sit under the axis. A line joins the data values, each marked with the point bitmap, and
 * the tag bitmap marks mySalary, interpolated between data values. Heights are scaled so that
 * y_txts[0] reaches near the top.
 */
package com.beldevo.note.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapUtil {

	/**
	 * 给图片加边框
	 */
	public static Bitmap addBitmapFrame(Bitmap bitmap) {
		// For example, a 100x50 bitmap becomes 104x54, drawn at (2,2).
		int new_bm_width = bitmap.getWidth() + 4;
		int new_bm_height = bitmap.getHeight() + 4;
		Bitmap new_bm = Bitmap.createBitmap(new_bm_width, new_bm_height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(new_bm);
		canvas.drawBitmap(bitmap, 2, 2, null);
		// The passed bitmap is recycled, so the caller must not use it afterwards.
		bitmap.recycle();
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		// The four strips are left, top, bottom and right.
		canvas.drawRect(0, 0, 2, new_bm_height, p);
		canvas.drawRect(0, 0, new_bm_width, 2, p);
		canvas.drawRect(0, new_bm_height - 2, new_bm_width, new_bm_height, p);
		canvas.drawRect(new_bm_width - 2, 0, new_bm_width, new_bm_height, p);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return new_bm;
	}

	public static Bitmap createTableBitmap(int mySalary, int[] data,
			int screenWidth, String[] y_txts, Bitmap point, Bitmap tag) {
		// The width is rounded down to a multiple of 6. For example, 320 becomes 318, so the
		// height is 127, a cell is 53 wide and a cell is 21 high.
		int bm_width = screenWidth - screenWidth % 6;
		int bm_height = bm_width * 2 / 5;
		Bitmap bm = Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		int single_width = bm_width / 6;
		int single_height = single_width * 2 / 5;

		Paint p = new Paint();
		p.setAntiAlias(true);
		// 绘制表格背景，蓝白相间
		for (int i = 1; i <= 5; i++) {
			if (i % 2 != 0) {
				for (int j = 1; j <= 5; j++) {
					if (j % 2 != 0) {
						p.setColor(Color.argb(255, 230, 237, 247));
					} else {
						p.setColor(Color.argb(255, 238, 245, 255));
					}
					canvas.drawRect(single_width * i, single_height * (j - 1),
							single_width * i + single_width, single_height
									* (j - 1) + single_height, p);
				}
			} else {
				for (int j = 1; j <= 5; j++) {
					if (j % 2 != 0) {
						p.setColor(Color.argb(255, 238, 245, 255));
					} else {
						p.setColor(Color.argb(255, 230, 237, 247));
					}
					canvas.drawRect(single_width * i, single_height * (j - 1),
							single_width * i + single_width, single_height
									* (j - 1) + single_height, p);
				}
			}
		}

		// 绘制表格边框
		p.setColor(Color.argb(255, 155, 186, 206));
		// These draw the y axis at the edge of column 0 and the x axis one cell-height above the
		// bottom. The x labels go in the band below it.
		canvas.drawLine(single_width, 0, single_width, bm_height
				- single_height, p);
		canvas.drawLine(single_width, bm_height - single_height, bm_width,
				bm_height - single_height, p);

		// 写上表格文字
		float rate = screenWidth / 320f;

		String[] x_txts = new String[5];
		x_txts[0] = "低端";
		x_txts[1] = "中低端";
		x_txts[2] = "中端";
		x_txts[3] = "中高端";
		x_txts[4] = "高端";
		p.setColor(Color.BLACK);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize((int) (14 * rate));
		for (int i = 0; i < x_txts.length; i++) {
			canvas.drawText(x_txts[i], single_width * 3 / 2 + single_width * i,
					bm_height - single_height * 2 / 5, p);
		}

		p.setTextSize((int) (12 * rate));
		for (int i = 0; i < y_txts.length; i++) {
			// Labels are centered in column 0, one per row, with y_txts[0] in the top row.
			canvas.drawText(y_txts[i], single_width / 2, single_height * 3 / 5
					+ single_height * i, p);
		}

		// 根据录入工资画出曲线
		p.reset();
		p.setAntiAlias(true);
		// e is pixels per unit, and y_txts[0] must parse as a nonzero integer. For example, with a
		// height of 127 and cells 21 high, 96 px over "8000" gives 0.012. A value of 4000 then
		// lies 48 px above the axis, at y = 58.
		float e = ((float) (bm_height - single_height * 3 / 2))
				/ Integer.parseInt(y_txts[0]);
		p.setColor(Color.argb(255, 12, 11, 161));
		for (int i = 0; i < data.length - 1; i++) {
			// Value i sits at the center of grid column i+1.
			canvas.drawLine(single_width * 3 / 2 + single_width * i, bm_height
					- (int) (data[i] * e) - single_height, single_width * 3 / 2
					+ single_width * (i + 1), bm_height
					- (int) (data[i + 1] * e) - single_height, p);
		}
		for (int i = 0; i < data.length; i++) {
			canvas.drawBitmap(point, single_width * 3 / 2 + single_width * i
					- point.getWidth() / 2, bm_height - (int) (data[i] * e)
					- single_height - point.getHeight() / 2, p);
		}
		// 根据录入工资画出tag
		if (mySalary >= data[0]) {
			for (int i = 0; i < data.length - 1; i++) {
				// The last interval also places a salary above the last value.
				if (mySalary >= data[i] && (mySalary <= data[i + 1] || i == data.length - 2)) {
					canvas.drawBitmap(tag, single_width * 3 / 2 + single_width
							* i
							+ (int) ((float) single_width * (mySalary - data[i])
									/ (data[i + 1] - data[i]))
							- tag.getWidth() / 2, bm_height
							- (int) (mySalary * e) - single_height
							- tag.getHeight(), p);
					break;
				}
			}
		} else {
			// Below data[0], the tag falls between the y axis and the first value. For example,
			// with mySalary 1000 and data[0] 2000, x is 53 + 13 = 66.
			canvas.drawBitmap(tag, (int) (single_width * 0.5
					* (float) mySalary / data[0])
					+ single_width - tag.getWidth() / 2, bm_height
					- (int) (mySalary * e) - single_height - tag.getHeight(), p);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}
}
