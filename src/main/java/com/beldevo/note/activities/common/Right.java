/*
 * Inflates the tag_right layout into this LinearLayout and keeps a title text view and a second
 * text view that serves as a color swatch; setTitleAndColor fills in both.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.note.R;

public class Right extends LinearLayout {

	private TextView color;
	private TextView title;

	public Right(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Right(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Relies on initView having run, which both constructors do.
	 */
	public void setTitleAndColor(String title, int color) {
		this.title.setText(title);
		this.color.setBackgroundColor(color);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.tag_right, this);
		title = (TextView) view.findViewById(R.id.title);
		color = (TextView) view.findViewById(R.id.color);
	}
}
