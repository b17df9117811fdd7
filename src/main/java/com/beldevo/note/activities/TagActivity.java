/*
 * Shows every stored tag as a list row so the user can pick tags, and returns the picks to the
 * caller as one comma-separated string. The tags passed in under "tags" are first trimmed to those
 * still in the store, then kept in choose_tags, where each title is followed by a comma. Each row
 * holds a Left and a Right view: Right is hidden while the tag is picked and shown while it is
 * not, and tapping either side toggles the pick. A footer adds new tags, and a long press on a row
 * opens a dialog that deletes that tag.
 */
package com.beldevo.note.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.common.Left;
import com.beldevo.note.activities.common.Right;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.db.dao.SignDAO;
import com.beldevo.note.db.entity.SignInDB;

import java.util.List;

public class TagActivity extends BaseActivity {

	private ListView tag_content;
	private List<SignInDB> current_tags;
	private LayoutInflater inflater;
	/**
	 * Row height in pixels shared by every tag row and the footer: screen height minus 160dp,
	 * split five ways, e.g. 800px at density 1.5 gives (800 - 240) / 5 = 112.
	 */
	private int itemHeight;

	private TranslateAnimation show_left_animation;
	private TranslateAnimation show_right_animation;
	/**
	 * Picked titles, each followed by a comma, e.g. "work,home,". Lookups prefix a comma and
	 * search for ",title," so only whole names match.
	 */
	private StringBuffer choose_tags = new StringBuffer();
	private AlertDialog dialog;
	/**
	 * List position of the tag named in the delete dialog, set on long press and read when the
	 * delete is confirmed.
	 */
	private int delete_p;
	private TextView tag_title;
	private SignDAO signDAO = new SignDAO(this);
	
	private TagAdapter tagAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_tag_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// This must run before addFooter, which sizes the footer with itemHeight.
		int px = (int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 160, 
				getResources().getDisplayMetrics());
		itemHeight=(dm.heightPixels-px)/5;
		
		inflater = LayoutInflater.from(this);
		tag_content = (ListView) findViewById(R.id.tag_list_view);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			tag_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		// The footer is added before the adapter is set; its click handler only reaches tagAdapter
		// when tapped, after onCreate has assigned it.
		addFooter();
		initTagCache();

		// keep only the passed-in tags that still exist; names are matched whole, between commas
		String tags_str=this.getIntent().getStringExtra("tags");
		
		// If no tags are stored, this block is skipped and the passed-in selection is dropped
		// entirely.
		if(tags_str!=null&&!tags_str.equals("")&&current_tags.size()>0){
			choose_tags.append(tags_str+",");
			String[] tags=choose_tags.toString().split(",");
			
			for(String s:tags){
				if(!"".equals(s)){
					for(int i=0;i<current_tags.size();i++){
						if(current_tags.get(i).getTitle().equals(s)){
							break;
						}else{
							// A name is removed only when the scan reaches the last stored tag
							// without a match.
							if(i==current_tags.size()-1){
								// A match at index k in the comma-prefixed copy is the name's own
								// start in choose_tags, e.g. "a,x," gives ",a,x," where ",x," sits
								// at 2, so delete(2, 4) removes "x,".
								int start=(","+choose_tags).lastIndexOf(","+s+",");
								choose_tags.delete(start, start+(s+",").length());
							}
							
						}
					}
					
				}
				
			}
			
		}
		tagAdapter= new TagAdapter();
		tag_content.setAdapter(tagAdapter);
		
		initAnim(dm.widthPixels);
		createDialog();
	}
	
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

	private void initTagCache() {
		// The returned list is later added to and removed from in place by the footer and the
		// delete dialog.
		current_tags = signDAO.selectAll();
		
	}
	
	/**
	 * show_left_animation slides a view from its place out by the full screen width;
	 * show_right_animation slides it back in from that width. Both take 600 ms and speed up as
	 * they go.
	 */
	private void initAnim(int right_in_width){
			show_left_animation = new TranslateAnimation(0,  right_in_width, 0, 0);
			show_left_animation.setDuration(600);
			show_left_animation
					.setInterpolator(
							this,
							android.R.anim.accelerate_interpolator);

			show_right_animation = new TranslateAnimation(
					right_in_width, 0, 0, 0);
			show_right_animation.setDuration(600);
			show_right_animation
					.setInterpolator(
							this,
							android.R.anim.accelerate_interpolator);
	
	}
	
	private void addFooter() {
		LinearLayout footer = (LinearLayout) inflater.inflate(
				R.layout.add_tag_listview_footer, null);
		final EditText myTag = (EditText) footer.findViewById(R.id.my_tag);
		ImageView addMyTag = (ImageView) footer.findViewById(R.id.add_my_tag);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				itemHeight);
		footer.setLayoutParams(params);
		tag_content.addFooterView(footer);
		addMyTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String input=myTag.getEditableText().toString();
				// Empty input adds nothing.
				if(input!=null&&!input.equals("")){
					SignInDB s=new SignInDB();
					
					s.setTitle(input);
					// The new tag goes into the list and the list refreshes before the row is
					// stored, so it shows at once.
					current_tags.add(s);
					
					tagAdapter.notifyDataSetChanged();
					myTag.setText("");
					signDAO.insert(s);
					
				}
				
			}
		});
		
	}

	class TagAdapter extends BaseAdapter {
		public TagAdapter() {
		}

		@Override
		public int getCount() {
			return current_tags.size();
		}

		@Override
		public Object getItem(int position) {
			return current_tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row. Both halves carry the row position as their tag, which
			// the click handlers use to find the title.
			View vi = inflater.inflate(R.layout.add_tag_listview_item, null);
			ViewHolder vh = new ViewHolder();
			vh.l = (Left) vi.findViewById(R.id.left);
			vh.r = (Right) vi.findViewById(R.id.right);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, itemHeight);
			vh.l.setLayoutParams(params);
			vh.r.setLayoutParams(params);
			vh.l.setTag(position);
			vh.r.setTag(position);
			// Colours cycle every four rows, e.g. position 5 gives 5 % 4 = 1 and the second
			// colour. Both halves always share one colour.
			switch (position % 4) {

			case 0:
				vh.l.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 69, 187, 187));
				vh.r.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 69, 187, 187));
				break;
			case 1:
				vh.l.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 221, 109, 149));
				vh.r.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 221, 109, 149));
				break;
			case 2:
				vh.l.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 121, 73, 123));
				vh.r.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 121, 73, 123));
				break;
			case 3:
				vh.l.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 234, 203, 95));
				vh.r.setTitleAndColor(current_tags.get(
						position).getTitle(), Color.argb(255, 234, 203, 95));
				break;

			}
			addListenr(vh.l, vh.r);


			// A picked tag shows only its Left half.
			if((","+choose_tags).indexOf(","+current_tags.get(position).getTitle()+",")!=-1){
				vh.r.setVisibility(View.GONE);
			}
			return vi;
		}

	}

	private void addListenr(Left l, final Right r) {
		l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping Left unpicks the tag: Right slides back in and the title leaves
				// choose_tags.
				r.setVisibility(View.VISIBLE);
				r.startAnimation(show_right_animation);
				// Finds the first whole-name match and deletes the title with its comma; the
				// comma-prefixed index again equals the name's start in choose_tags.
				int start=(","+choose_tags).indexOf(","+current_tags.get((Integer)v.getTag()).getTitle()+",");
				choose_tags.delete(start, start+(current_tags.get((Integer)v.getTag()).getTitle()+",").length());
			
			}
		});
		r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping Right picks the tag: Right slides out, is hidden, and the title plus a
				// comma is appended.
				r.startAnimation(show_left_animation);
				r.setVisibility(View.GONE);
				choose_tags.append(current_tags.get((Integer)v.getTag()).getTitle()+",");
			
			}
		});

		r.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View v) {
				// Long press on Right records the row and shows the dialog with that tag's name.
				delete_p=(Integer)v.getTag();
				tag_title.setText("删除标签 "+current_tags.get(delete_p).getTitle()+" ?");
				dialog.show();
				return true;
			}
		});	
	}
	
	public void handleBack(View v){
		Intent data=new Intent();
		
		if(choose_tags.length()>0){
			// Drops the trailing comma, e.g. "work,home," returns "work,home". The buffer itself
			// is changed, which is harmless because the activity finishes next. No picks return
			// "".
			data.putExtra("tags", choose_tags.deleteCharAt(choose_tags.length()-1).toString());
		}else{
			data.putExtra("tags", "");
		}
		
		setResult(RESULT_OK,data);
		finish();
	}

	class ViewHolder {
		Left l;
		Right r;
	}

	
	private void createDialog(){
		View inflate = inflater.inflate(R.layout.tag_dialog,
				null);
		tag_title = (TextView) inflate.findViewById(R.id.tag_title);
		TextView cancle = (TextView) inflate.findViewById(R.id.cancle);
		TextView ok = (TextView) inflate.findViewById(R.id.ok);

		// Built once in onCreate and reused; only tag_title and delete_p change between uses.
		dialog = new AlertDialog.Builder(this).setView(inflate).create();
		dialog.setInverseBackgroundForced(true);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes from the store by title, then from the list by position, and refreshes
				// the rows.
				signDAO.deleteByTitle(current_tags.get(delete_p).getTitle());
				current_tags.remove(delete_p);
				tagAdapter.notifyDataSetChanged();
				dialog.dismiss();	
			}
		});
		
	}
	
}
