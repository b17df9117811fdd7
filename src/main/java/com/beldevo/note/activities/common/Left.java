/*
 * Inflates the tag_left layout into this LinearLayout and keeps its title text view and inner
 * layout; setTitleAndColor sets the text and paints that inner layout with the given color.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.note.R;

public class Left extends LinearLayout {

	private TextView title;
	private LinearLayout layout;

	public Left(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Left(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Relies on initView having run, which both constructors do.
	 */
	public void setTitleAndColor(String title, int color) {
		this.title.setText(title);
		layout.setBackgroundColor(color);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.tag_left, this);
		title = (TextView) view.findViewById(R.id.title);
		layout = (LinearLayout) view.findViewById(R.id.liner);
	}
}
