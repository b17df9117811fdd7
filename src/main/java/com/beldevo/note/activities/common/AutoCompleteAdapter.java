/*
 * Supplies suggestion rows from a keyword list owned by the caller. On each text change the Filter
 * base class runs performFiltering on a worker thread to build a new match list. It then runs
 * publishResults on the UI thread, which swaps that list into mObjects, the only list that
 * getCount, getItem and getView read.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.beldevo.note.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的自动提示：列出包含已输入文字的关键字，每个只出现一次，最多max个。
 * mOriginalValues由搜索界面持有并不断添加，过滤时读取它的当前内容。
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<String> mOriginalValues;
	private List<String> mObjects = new ArrayList<String>();
	private int maxMatch;
	private ArrayFilter mFilter;

	public AutoCompleteAdapter(Context context, List<String> mOriginalValues, int maxMatch) {
		this.context = context;
		this.mOriginalValues = mOriginalValues;
		this.maxMatch = maxMatch;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_list_item_for_autocomplete, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.simple_item_0);
		tv.setText(mObjects.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// A null prefix becomes the empty string, which every keyword contains, so empty input
			// lists the first distinct keywords; " ab " is trimmed and matched as "ab".
			String input = prefix == null ? "" : prefix.toString().trim();
			List<String> values = new ArrayList<String>(mOriginalValues);
			List<String> newValues = new ArrayList<String>();
			for (String value : values) {
				// With maxMatch 3, input "a" and keywords [a, ab, a, abc, abd], the result is [a,
				// ab, abc]: the second "a" is skipped as a duplicate and the loop stops before
				// abd.
				if (newValues.size() >= maxMatch) {
					break;
				}
				// contains matches the text anywhere in the keyword, not only at its start, and is
				// case-sensitive.
				if (value.contains(input) && !newValues.contains(value)) {
					newValues.add(value);
				}
			}
			FilterResults results = new FilterResults();
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<String>) results.values;
			if (results.count > 0) {
				// An empty result invalidates the data set instead of reporting a change.
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
