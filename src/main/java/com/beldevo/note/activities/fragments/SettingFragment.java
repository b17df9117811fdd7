/*
 * Builds a settings screen whose rows are two-page ViewPagers: page 1 is shown first, and tapping
 * it swipes to a colored page 0 and runs the action picked by the pager's tag. onCreateView finds
 * the views and shows the logged-in or logged-out header. onActivityCreated then fills the pagers
 * through the initItem methods, so it relies on the fields set in onCreateView. The actions change
 * font size, clear the database, image caches, search cache and cache folder, open a download
 * page, or log out. Each action returns to page 1 by a posted delay, a timer or a dialog
 * dismissal.
 */
package com.beldevo.note.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.note.R;
import com.beldevo.note.activities.LoginActivity;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.biz.UserDO;
import com.beldevo.note.common.SearchStringCache;
import com.beldevo.note.common.UserDOHolder;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.NewsInDBList;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.db.entity.ThreadInDBList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class SettingFragment extends Fragment {

	/**
	 * Rows come in pairs sharing one layout and tag (vp1/vp11, vp2/vp12, vp3/vp13, vp4/vp14); vp15
	 * has no partner.
	 */
	private ViewPager vp1;
	private ViewPager vp2;
	private ViewPager vp3;
	private ViewPager vp4;
	private ViewPager vp11;
	private ViewPager vp12;
	private ViewPager vp13;
	private ViewPager vp14;
	private ViewPager vp15;
	
	/**
	 * Font-size labels on both pages of both font rows; initItem1 and the font dialog always set
	 * all four together.
	 */
	private TextView font_text1;
	private TextView font_text2;
	private TextView font_text11;
	private TextView font_text12;
	
	private LinearLayout head_layout;
	
	private LinearLayout un_login_layout;
	private LinearLayout login_layout;
	private TextView user_nick;
	
	/**
	 * User looked up when the view is built; null means nobody is logged in.
	 */
	private UserDO userDO;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_fragment, null);
		
		userDO = UserDOHolder.getUser(getActivity());
		
		vp1 = (ViewPager) v.findViewById(R.id.vp1);
		vp2 = (ViewPager) v.findViewById(R.id.vp2);
		vp3 = (ViewPager) v.findViewById(R.id.vp3);
		vp4 = (ViewPager) v.findViewById(R.id.vp4);
		vp11 = (ViewPager) v.findViewById(R.id.vp11);
		vp12 = (ViewPager) v.findViewById(R.id.vp12);
		vp13 = (ViewPager) v.findViewById(R.id.vp13);
		vp14 = (ViewPager) v.findViewById(R.id.vp14);
		vp15 = (ViewPager) v.findViewById(R.id.vp15);
		
		head_layout = (LinearLayout) v.findViewById(R.id.head_layout);
		
		un_login_layout = (LinearLayout) v.findViewById(R.id.un_login_layout);
		login_layout = (LinearLayout) v.findViewById(R.id.login_layout);
		user_nick = (TextView) v.findViewById(R.id.user_nick);
		// With no user, the layout's default visibility stays, which is taken here to be the
		// logged-out header.
		if(userDO != null){
			un_login_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			user_nick.setText(userDO.getNick());
		}
		
		// Request code 210 is what onActivityResult checks to refresh the header after login.
		head_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(),LoginActivity.class), 210);
			}
		});
		
		return v;
	}

	
    @Override     
    public void onResume(){
    	super.onResume();
    	Log.i("info", "SettingFragment-onResume()");
    } 

	
    @Override     
    public void onPause(){
    	super.onPause();
    	Log.i("info", "SettingFragment-onPause()");
    } 
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refreshes when either the request code is 210 or the result is OK. It only switches to
		// the logged-in header; a null user leaves the current header unchanged.
		if(requestCode == 210 || resultCode == Activity.RESULT_OK){
			
			userDO = UserDOHolder.getUser(getActivity());
			if(userDO != null){
				un_login_layout.setVisibility(View.GONE);
				login_layout.setVisibility(View.VISIBLE);
				user_nick.setText(userDO.getNick());
			}
			
		}
		
	}
	
	/**
	 * Inflates the same item layout twice per pager: v1 becomes the purple page 0 with white text,
	 * v2 the plain page 1 shown at start. The font labels are then set from the application's font
	 * size: 12 gives small, 16 and 0 give medium, 20 gives large, and any other value leaves the
	 * layout's text.
	 */
	private void initItem1() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v1 = inflater.inflate(R.layout.setting_item_1, null);
		v1.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0x79,0x49,0x7b));
		((TextView)(v1.findViewById(R.id.title))).setTextColor(Color.WHITE);
		((TextView)(v1.findViewById(R.id.font))).setTextColor(Color.WHITE);
		font_text1 = (TextView) v1.findViewById(R.id.font);
		
		View v2 = inflater.inflate(R.layout.setting_item_1, null);
		font_text2 = (TextView) v2.findViewById(R.id.font);
		
		vp1.setAdapter(new MyPagerAdapter(v1,v2));
		vp1.setCurrentItem(1);
		vp1.setTag(1);
		
		addListenr(v1,v2,vp1);
		
		View v11 = inflater.inflate(R.layout.setting_item_1, null);
		v11.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0x79,0x49,0x7b));
		((TextView)(v11.findViewById(R.id.title))).setTextColor(Color.WHITE);
		((TextView)(v11.findViewById(R.id.font))).setTextColor(Color.WHITE);
		font_text11 = (TextView) v11.findViewById(R.id.font);
		
		View v12 = inflater.inflate(R.layout.setting_item_1, null);
		font_text12 = (TextView) v12.findViewById(R.id.font);
		
		vp11.setAdapter(new MyPagerAdapter(v11,v12));
		vp11.setCurrentItem(1);
		vp11.setTag(1);
		
		addListenr(v11,v12,vp11);
		
		// The float size is truncated to int before matching, so for example 16.5 matches case 16.
		switch (((int) ((MainActivity)getActivity()).application.getFontSize())) {
		case 12:
			font_text1.setText("小");
			font_text2.setText("小");
			font_text11.setText("小");
			font_text12.setText("小");
			break;
		case 16:
			font_text1.setText("中");
			font_text2.setText("中");
			font_text11.setText("中");
			font_text12.setText("中");
			break;
		case 20:
			font_text1.setText("大");
			font_text2.setText("大");
			font_text11.setText("大");
			font_text12.setText("大");
			break;
		case 0:
			font_text1.setText("中");
			font_text2.setText("中");
			font_text11.setText("中");
			font_text12.setText("中");
			break;
		default:
			break;
		}

	}
	
	/**
	 * Page 0 keeps its progress view visible while page 1 hides it, so the progress shows only on
	 * the colored page during cache clearing.
	 */
	private void initItem2() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v1 = inflater.inflate(R.layout.setting_item_2, null);
		v1.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0xdd,0x6d,0x95));
		((TextView)(v1.findViewById(R.id.title))).setTextColor(Color.WHITE);
		
		View v2 = inflater.inflate(R.layout.setting_item_2, null);
		v2.findViewById(R.id.progress).setVisibility(View.GONE);
		
		vp2.setAdapter(new MyPagerAdapter(v1,v2));
		vp2.setCurrentItem(1);
		vp2.setTag(2);
		
		addListenr(v1,v2,vp2);
		
		
		View v11 = inflater.inflate(R.layout.setting_item_2, null);
		v11.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0xdd,0x6d,0x95));
		((TextView)(v11.findViewById(R.id.title))).setTextColor(Color.WHITE);
		
		View v12 = inflater.inflate(R.layout.setting_item_2, null);
		v12.findViewById(R.id.progress).setVisibility(View.GONE);
		
		vp12.setAdapter(new MyPagerAdapter(v11,v12));
		vp12.setCurrentItem(1);
		vp12.setTag(2);
		
		addListenr(v11,v12,vp12);
		

	}
	
	/**
	 * Tag 3 rows only flip to the colored page and back after one second.
	 */
	private void initItem3() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v1 = inflater.inflate(R.layout.setting_item_3, null);
		v1.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0x45,0xbb,0xbb));
		((TextView)(v1.findViewById(R.id.title))).setTextColor(Color.WHITE);
		((TextView)(v1.findViewById(R.id.font))).setTextColor(Color.WHITE);
		
		View v2 = inflater.inflate(R.layout.setting_item_3, null);
		
		vp3.setAdapter(new MyPagerAdapter(v1,v2));
		vp3.setCurrentItem(1);
		vp3.setTag(3);
		
		addListenr(v1,v2,vp3);
		
		
		View v11 = inflater.inflate(R.layout.setting_item_3, null);
		v11.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0x45,0xbb,0xbb));
		((TextView)(v11.findViewById(R.id.title))).setTextColor(Color.WHITE);
		((TextView)(v11.findViewById(R.id.font))).setTextColor(Color.WHITE);
		
		View v12 = inflater.inflate(R.layout.setting_item_3, null);
		
		vp13.setAdapter(new MyPagerAdapter(v11,v12));
		vp13.setCurrentItem(1);
		vp13.setTag(3);
		
		addListenr(v11,v12,vp13);
		

	}
	
	/**
	 * Tag 4 rows flip back after one second and also open the download page.
	 */
	private void initItem4() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v1 = inflater.inflate(R.layout.setting_item_4, null);
		v1.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0xea,0xcb,0x5f));
		((TextView)(v1.findViewById(R.id.title))).setTextColor(Color.WHITE);
		
		View v2 = inflater.inflate(R.layout.setting_item_4, null);
		
		vp4.setAdapter(new MyPagerAdapter(v1,v2));
		vp4.setCurrentItem(1);
		vp4.setTag(4);
		
		addListenr(v1,v2,vp4);

		View v11 = inflater.inflate(R.layout.setting_item_4, null);
		v11.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0xea,0xcb,0x5f));
		((TextView)(v11.findViewById(R.id.title))).setTextColor(Color.WHITE);
		
		View v12 = inflater.inflate(R.layout.setting_item_4, null);
		
		vp14.setAdapter(new MyPagerAdapter(v11,v12));
		vp14.setCurrentItem(1);
		vp14.setTag(4);
		
		addListenr(v11,v12,vp14);

	}
	
	/**
	 * Only one logout row exists, so tag 5 is handled by vp15 alone.
	 */
	private void initItem5() {
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v1 = inflater.inflate(R.layout.setting_item_5, null);
		v1.findViewById(R.id.parent_layout).setBackgroundColor(Color.argb(255, 0x79,0x49,0x7b));
		((TextView)(v1.findViewById(R.id.title))).setTextColor(Color.WHITE);
		
		View v2 = inflater.inflate(R.layout.setting_item_5, null);
		
		vp15.setAdapter(new MyPagerAdapter(v1,v2));
		vp15.setCurrentItem(1);
		vp15.setTag(5);
		
		addListenr(v1,v2,vp15);
		

	}
	/**
	 * Wires the two pages of one row. The pager's tag picks the action: 1 font size, 2 clear
	 * caches, 3 flip back only, 4 open the download page, 5 log out. Tapping the colored page 0
	 * returns to page 1 for every tag but 2, which returns only after its one-second delay.
	 */
	private void addListenr(View v1,View v2,final ViewPager vp){
		v1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on page 0 of the cache row is ignored, so the return to page 1 comes only
				// from the delayed runnable.
				if((Integer) vp.getTag() != 2){
					vp.setCurrentItem(1);
				}
			}
		});
		
		v2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Every tap on page 1 first shows the colored page; each branch below decides how
				// it comes back.
				vp.setCurrentItem(0);
				
				if((Integer) vp.getTag() == 3 ||(Integer) vp.getTag() == 4){
					
					// Scheduled before startActivity, so the pager still flips back after the
					// browser opens.
					vp.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							vp.setCurrentItem(1);
						}
					}, 1000);
					
					if((Integer) vp.getTag() == 4){
						//跳转到下载页面
						Intent intent= new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse("http://download.example/appdown.htm");   
						intent.setData(content_url);  
						startActivity(intent);
					}
					
				}else if((Integer) vp.getTag() == 2){
					//清空缓存
					clearDBData();
					clearCacheData();
					clearImgInSDCard();
					clearSearchCache();
					// Passing the current time deletes every cache entry modified before this
					// moment.
					clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
					
					vp.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							vp.setCurrentItem(1);
						}
					}, 1000);
					
				}else if((Integer) vp.getTag() == 5){
					
					//退出登录
					new Timer().schedule(new TimerTask() {
						
						@Override
						public void run() {
							
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {

									// Removes the stored user before swapping to the logged-out
									// header, so a later getUser returns the cleared state.
									UserDOHolder.clear(getActivity());
									un_login_layout.setVisibility(View.VISIBLE);
									login_layout.setVisibility(View.GONE);
									vp.setCurrentItem(1);
									
								}
							});
							

							
						}
					}, 1000);
					
				}else if((Integer) vp.getTag() == 1){
					//更改字体
					new AlertDialog.Builder(getActivity())
					   .setItems(R.array.font_dialog,new DialogInterface.OnClickListener() {
						// The dialog position maps to a size: 0 gives 20, 1 gives 16, 2 gives 12.
						// Each case saves it under "font" as a float, updates the application
						// value, shows a toast and relabels all four font views.
						public void onClick(DialogInterface dialog, int which) {
							 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
							 Editor editor = preferences.edit();
							switch (which) {
							case 0:
								editor.putFloat("font",  20);
								((MainActivity)getActivity()).application.setFontSize(20);
								Toast.makeText(getActivity(), "字体设置为大", Toast.LENGTH_LONG).show();
								font_text1.setText("大");
								font_text2.setText("大");
								font_text11.setText("大");
								font_text12.setText("大");
								
								break;
							case 1:
								editor.putFloat("font", 16);
								((MainActivity)getActivity()).application.setFontSize(16);
								Toast.makeText(getActivity(), "字体设置为中", Toast.LENGTH_LONG).show();
								
								font_text1.setText("中");
								font_text2.setText("中");
								font_text11.setText("中");
								font_text12.setText("中");
								
								break;
							case 2:
								editor.putFloat("font", 12);
								((MainActivity)getActivity()).application.setFontSize(12);
								Toast.makeText(getActivity(), "字体设置为小", Toast.LENGTH_LONG).show();
								
								font_text1.setText("小");
								font_text2.setText("小");
								font_text11.setText("小");
								font_text12.setText("小");
								
								break;
							default:
								break;
							}
							// Commits on every selection, including an unmatched position, which
							// then writes nothing new.
							editor.commit();

						}
					}).setInverseBackgroundForced(true).show().setOnDismissListener(new OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Runs after both a choice and a cancel, so the row always returns to
							// page 1 once the dialog closes.
							vp.setCurrentItem(1);
						}
					});
				
				}
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initItem1();
		initItem2();
		initItem3();
		initItem4();
		initItem5();
	}

	
	/**
	 * Holds exactly the two pre-inflated views; each view doubles as its page key, which is why
	 * isViewFromObject compares identity.
	 */
	class MyPagerAdapter extends PagerAdapter{

		private List<View> data = new ArrayList<View>();
		
		public MyPagerAdapter(View v1,View v2){
			data.add(v1);
			data.add(v2);
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, so it can be added again
			// when the page comes back.
			container.removeView(data.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is added at index 0 of the container and returned as the page object.
			container.addView(data.get(position), 0);

			return data.get(position);
		}
		
	}
	
	private void clearDBData(){
		// Opens the database from the activity's daoConfig and empties all four news and thread
		// entity tables.
		FinalDb finalDb = FinalDb.create(((MainActivity)getActivity()).daoConfig);
		finalDb.deleteAll(NewsInDB.class);
		finalDb.deleteAll(NewsInDBList.class);
		finalDb.deleteAll(ThreadInDB.class);
		finalDb.deleteAll(ThreadInDBList.class);
	}
	private void clearCacheData(){
		ImageLoader.getInstance().clearMemoryCache();
		// Clears both the in-memory and the on-disk caches of the shared ImageLoader.
		ImageLoader.getInstance().clearDiscCache();
	}
	/**
	 * Deletes only plain files directly inside notebook_test/images on external storage;
	 * subdirectories and their contents stay. Returns early when that directory is missing.
	 */
	private void clearImgInSDCard(){
		File path = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "notebook_test" + File.separator + "images");
		
		if (!path.exists() || !path.isDirectory()) {
			return;
		}
		
		File[] fs = path.listFiles();
		
		for (File f : fs) {
			if(f.isFile()){
				f.delete();
			}
		}
	}
	// Recursively deletes files under dir whose last-modified time is before the given time in ms
	private int clearCacheFolder(File dir, long time) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				// Recursing first empties a child directory before its own delete is tried; a
				// directory that still holds files fails to delete and is not counted.
				for (File child:dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, time);
					}
					if (child.lastModified() < time) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	private void clearSearchCache(){
		// Delegates the clearing of saved search strings to SearchStringCache for this activity.
		SearchStringCache.clear(getActivity());
	}
	 
}
