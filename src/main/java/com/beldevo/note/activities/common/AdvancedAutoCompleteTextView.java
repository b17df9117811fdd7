/*
 * Creates one AutoCompleteTextView that fills the whole RelativeLayout and forwards the threshold
 * and the adapter to it. Both constructors run init, so the inner view exists before any setter is
 * called. Any other setting goes through getAutoCompleteTextView.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

/**
 * 包裹着一个AutoCompleteTextView的搜索输入框
 */
public class AdvancedAutoCompleteTextView extends RelativeLayout {
	private AutoCompleteTextView mAutoCompleteTextView;

	public AdvancedAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public AdvancedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mAutoCompleteTextView = new AutoCompleteTextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mAutoCompleteTextView, lp);
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return mAutoCompleteTextView;
	}

	public void setThreshold(int threshold) {
		mAutoCompleteTextView.setThreshold(threshold);
	}

	/**
	 * The bound requires an adapter that is both a ListAdapter and Filterable, the same pair
	 * AutoCompleteTextView.setAdapter itself demands.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		mAutoCompleteTextView.setAdapter(adapter);
	}
}
