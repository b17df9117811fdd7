/*
 * Adapter for the plan list under the work calendar. Each row shows the plan's title, its stored
 * plantime string and its digest, and reuses its child views through a ViewHolder kept as the view
 * tag. Every entry is expected to carry a NoteInDB.
 */
package com.beldevo.note.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.entity.NoteInDB;

import java.util.List;

/**
 * 工作日历下方的当月计划列表
 */
public class AdapterWithCalList extends BaseAdapter {
	private List<NoteDO> datas;
	private Context context;
	private LayoutInflater inflater;

	public AdapterWithCalList(List<NoteDO> datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cal_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoteInDB note = datas.get(position).getNoteInDB();
		holder.title.setText(note.getTitle());
		// plantime is shown exactly as stored, without reformatting.
		holder.date.setText(note.getPlantime());
		holder.content.setText(note.getDestitle());
		// 设置里选的字号,0表示沿用布局里的字号
		float fontSize = ((NoteApplication) context.getApplicationContext()).getFontSize();
		if (fontSize != 0) {
			holder.title.setTextSize(fontSize);
			holder.content.setTextSize(fontSize);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView content;
	}
}
