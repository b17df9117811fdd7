/*
 * Binds a list of NewsInDB items to rows that show an image, a title, a summary and a comment
 * count. getView inflates read_item only when no recycled row is passed in. It stores the four
 * child views in a ViewHolder set as the row's tag, and later binds read them back from that tag
 * instead of searching the view tree again. Images load through the process-wide ImageLoader
 * singleton with one shared set of display options.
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
import com.beldevo.note.db.entity.NewsInDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 店长必读的新闻列表：图片、标题、摘要和评论数
 */
public class AdapterWithReadlist extends BaseAdapter {
	private List<NewsInDB> datas;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder drawable covers loading, an empty URL and a failed load, and loaded images
	 * are cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_img_140_140)
			.showImageForEmptyUri(R.drawable.default_img_140_140)
			.showImageOnFail(R.drawable.default_img_140_140)
			.cacheInMemory().cacheOnDisc().build();

	public AdapterWithReadlist(List<NewsInDB> datas, Context context) {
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
		// The id is simply the position, so it changes when items are inserted or removed ahead of
		// a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.read_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInDB news = datas.get(position);
		holder.title.setText(news.getTitle());
		holder.desc.setText(news.getDesc());
		// For example, a comment count of 12 is shown as "12评论".
		holder.reply_num.setText(news.getCommentnum() + "评论");
		imageLoader.displayImage(news.getImgurl(), holder.img, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
		TextView desc;
		TextView reply_num;
	}
}
