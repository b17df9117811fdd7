/*
 * Adapter for community thread rows built from ThreadInDB entries, showing the title, the author's
 * nickname, the comment count and the view count. Each recycled row is inflated once and reuses
 * its child views through a static ViewHolder kept as the view tag.
 */
package com.beldevo.note.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.db.entity.ThreadInDB;

import java.util.List;

/**
 * 店长社区的帖子列表：标题、作者、评论数和浏览数
 */
public class AdapterWithCommunityList extends BaseAdapter {
	private List<ThreadInDB> datas;
	private Context context;

	public AdapterWithCommunityList(List<ThreadInDB> datas, Context context) {
		this.datas = datas;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.community_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.thread_num = (TextView) convertView.findViewById(R.id.thread_num);
			holder.browse_num = (TextView) convertView.findViewById(R.id.browse_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadInDB thread = datas.get(position);
		holder.title.setText(thread.getTitle());
		holder.author.setText(thread.getUserNick());
		// The counts are joined directly to their labels, so a count of 12 is shown as "12评论".
		holder.thread_num.setText(thread.getCommentNum() + "评论");
		holder.browse_num.setText(thread.getViewCount() + "浏览");
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView author;
		TextView thread_num;
		TextView browse_num;
	}
}
