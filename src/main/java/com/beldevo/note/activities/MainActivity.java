/*
 * Main screen that holds a sliding side menu and a ViewPager fragment, and passes reminder
 * launches on to the note's detail page. onCreate places MenuFragment in the left frame and
 * ViewPageFragment in the centre in one transaction, then lets page changes decide whether the
 * menu may be dragged open. The getters and showLeft let fragments reach the menu and the pager.
 */
package com.beldevo.note.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.common.SlidingMenu;
import com.beldevo.note.activities.fragments.MenuFragment;
import com.beldevo.note.activities.fragments.ViewPageFragment;
import com.beldevo.note.androidext.BaseActivity;

/**
 * 主界面：侧滑菜单（MenuFragment）和两页的ViewPager（ViewPageFragment）。
 * 从提醒通知打开时（from为1）直接进入那条笔记的详情。
 */
public class MainActivity extends BaseActivity {

	private SlidingMenu slidingMenu;
	private MenuFragment menuFragment;
	private ViewPageFragment viewPageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		menuFragment = new MenuFragment();
		viewPageFragment = new ViewPageFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_frame, menuFragment);
		t.replace(R.id.center_frame, viewPageFragment);
		t.commit();
		// 只有ViewPager在第一页时才能拖出菜单，设置页上的拖动留给ViewPager翻回去
		viewPageFragment.setMyPageChangeListener(new ViewPageFragment.MyPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				slidingMenu.setCanSlideLeft(viewPageFragment.isFirst());
			}
		});

		Intent intent = getIntent();
		// The noteid and type extras (type defaults to -1) are forwarded to DetailNoteActivity,
		// which opens on top of this screen, so Back returns here.
		if (intent.getIntExtra("from", 0) == 1) {
			Log.i("info", "from notice, noteid:" + intent.getStringExtra("noteid"));
			Intent i = new Intent(this, DetailNoteActivity.class);
			i.putExtra("noteid", intent.getStringExtra("noteid"));
			i.putExtra("type", intent.getIntExtra("type", -1));
			startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public ViewPageFragment getViewPageFragment() {
		return viewPageFragment;
	}

	/**
	 * 打开或关闭左边的菜单
	 */
	public void showLeft() {
		slidingMenu.showLeftView();
	}
}
