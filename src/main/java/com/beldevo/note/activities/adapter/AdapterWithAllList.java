/*
 * Adapter for the all-notes list, where a NoteDO with no NoteInDB is a month header showing getTag
 * and any other entry is a note row. Two view types keep ListView from reusing a header layout for
 * a note or the reverse. Note rows reuse their child views through a ViewHolder tag and also carry
 * their NoteDO under all_note_view_id for click handlers.
 */
package com.beldevo.note.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.util.DateUtil;
import com.beldevo.note.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 所有笔记列表：只有tag的NoteDO是月份分隔行，其余是笔记行
 */
public class AdapterWithAllList extends BaseAdapter {
	private List<NoteDO> datas;
	private Context context;
	private LayoutInflater inflater;

	public AdapterWithAllList(List<NoteDO> datas, Context context) {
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
		// The position is used as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), or ListView
		// may hand back a view of the wrong layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: 月份分隔行, 1: 笔记行
		return datas.get(position).getNoteInDB() == null ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// 分隔行不能点击和长按
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteDO noteDO = datas.get(position);

		// Because of the view types, a reused convertView here is always a header layout, so it
		// needs no holder.
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_list_tag_item, null);
			}
			((TextView) convertView.findViewById(R.id.list_tag)).setText(noteDO.getTag());
			return convertView;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoteInDB note = noteDO.getNoteInDB();
		holder.title.setText(note.getTitle());
		// updatetime is epoch milliseconds stored as a string, parsed into a Date for display.
		holder.date.setText(DateUtil.format(new Date(Long.parseLong(note.getUpdatetime()))));
		holder.content.setText(note.getDestitle());

		// 有图片或录音时在摘要前加标记
		if (!StringUtil.isEmpty(noteDO.getPhoto())) {
			holder.img.setImageResource(R.drawable.photo_has);
			holder.img.setVisibility(View.VISIBLE);
		} else if (!StringUtil.isEmpty(noteDO.getAudio())) {
			holder.img.setImageResource(R.drawable.audio_has);
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.GONE);
		}

		// 设置里选的字号,0表示沿用布局里的字号
		float fontSize = ((NoteApplication) context.getApplicationContext()).getFontSize();
		if (fontSize != 0) {
			holder.title.setTextSize(fontSize);
			holder.content.setTextSize(fontSize);
		}

		// Stored under its own key so it does not replace the ViewHolder kept in the plain tag.
		convertView.setTag(R.id.all_note_view_id, noteDO);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		ImageView img;
		TextView content;
	}
}
