/*
 * Hosts a two-page ViewPager whose pages come from one of four sections. All section fragments are
 * created up front and stored in pairs: each section's main fragment followed by the settings
 * fragment. The adapter picks the pair from the current section id. Switching section sets the
 * sliding menu's id, swaps the adapter's pair and calls showLeft on the activity, and page
 * selection is forwarded to the registered listeners.
 */
package com.beldevo.note.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;

import java.util.ArrayList;

public class ViewPageFragment extends Fragment {
	private ViewPager mPager;// 要使用viewpager必须要先拿它，而且它不是直接显示，而是装在布局里面，但是它取得之前，那个布局一定要显示出来
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	/**
	 * Number of pages shown, matching getCount; isEnd compares against its last index, 1.
	 */
	private int currentSize=2;
	private WorkPagerChangeListener workPagerChangeListener;
	private MyPageChangeListener myPageChangeListener;
	private MyAdapter mAdapter;
	/**
	 * Section id from PagerId now shown; it starts at LOOKSTORENOTE, as does the adapter's
	 * pagerId.
	 */
	private int currentPager;// 当前所在页面，默认为一
	// 将fragment加入这里进行初始化
	private AllNoteFragment allNote;
	private WorkCalendarFragment workCal;
	private StorerReadFragment storerRead;
	private StorerCommunityFragment community;
	private SettingFragment setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_pager, null);
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		// 取得所以fragment的实例
		allNote = new AllNoteFragment();
		allNote.setPager(mPager);
		workCal = new WorkCalendarFragment();
		workCal.setPager(mPager);
		storerRead = new StorerReadFragment();
		storerRead.setPager(mPager);
		community = new StorerCommunityFragment();
		community.setPager(mPager);
		setting=new SettingFragment();
		// 重点了，得动态加载所有fragment，
		pagerItemList.add(allNote);
		pagerItemList.add(setting);
		pagerItemList.add(workCal);
		pagerItemList.add(setting);
		pagerItemList.add(storerRead);
		pagerItemList.add(setting);
		
		pagerItemList.add(community);
		pagerItemList.add(setting);
		currentPager=PagerId.LOOKSTORENOTE;
		((MainActivity)getActivity()).getSlidingMenu().setPageId(PagerId.LOOKSTORENOTE);
		mAdapter = new MyAdapter(getFragmentManager(), pagerItemList);
		mPager.setAdapter(mAdapter);
		//注册翻页监听器
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(myPageChangeListener!=null){
					myPageChangeListener.onPageSelected(position);
				}
				// The position is reported only in the work calendar section: page 0 maps to 1 and
				// page 1 maps to 2.
				if(workPagerChangeListener!=null&&currentPager==PagerId.WORKCAL){
					if (position == 0) {//左边是表格
						workPagerChangeListener.change(1);
					}else{//右边就是列表
						workPagerChangeListener.change(2);
					}
					
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return mView;
	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> mFragments;
		private FragmentManager fm;
		private int pagerId=PagerId.LOOKSTORENOTE;
		public MyAdapter(FragmentManager fm, ArrayList<Fragment> mFragments) {
			super(fm);
			this.fm = fm;
			this.mFragments = mFragments;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if(position<mFragments.size()){
				//当页数之内时候取得实例
				fragment=mFragments.get((pagerId-1)*2+position);
			}else{
				//防止超过页面当时不取得
				fragment=mFragments.get(0);
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// which is how setPagerId brings in the new section's pair.
			return POSITION_NONE;
		}

		public void setPagerId(int pagerId){
			this.pagerId=pagerId;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return 2;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	public interface MenuShowListener {
		void isShow(boolean isShow);
	}
	/**定义接口
	 * 监听工作日历的页面切换
	 */
	public interface WorkPagerChangeListener{
		void change(int pageType);//1表示在表格页，2表示在的日期列表页
	}
	/**
	 * 设置pager切换监听器
	 */
	public void setWorkPagerChangeListener(WorkPagerChangeListener workPagerChangeListener){
		this.workPagerChangeListener=workPagerChangeListener;
	}
	//四个不同页面的状态标记
	public interface PagerId{
		int LOOKSTORENOTE=1;
		int STORERCOMMUNITY=4;
		int STORERREAD=3;
		int WORKCAL=2;
	}
	/**
	 * Every change method works alike: the menu's page id is set first. If that section is already
	 * shown, only showLeft is called; otherwise the adapter switches pairs and currentPager is
	 * updated before showLeft.
	 */
	public void changeStoreCommmunity() {
		((MainActivity)getActivity()).getSlidingMenu().setPageId(PagerId.STORERCOMMUNITY);
		if (currentPager == PagerId.STORERCOMMUNITY) {
			((MainActivity) getActivity()).showLeft();
		} else {
			mAdapter.setPagerId(PagerId.STORERCOMMUNITY);
			currentPager = PagerId.STORERCOMMUNITY;
			((MainActivity)getActivity()).showLeft();
		}
	}
	public void changeStorePage() {
		((MainActivity)getActivity()).getSlidingMenu().setPageId(PagerId.STORERREAD);
		if (currentPager == PagerId.STORERREAD) {
			((MainActivity) getActivity()).showLeft();
		} else {
			mAdapter.setPagerId(PagerId.STORERREAD);
			currentPager = PagerId.STORERREAD;
			((MainActivity)getActivity()).showLeft();
		}
	}
	public void changeWorkCal() {
		((MainActivity)getActivity()).getSlidingMenu().setPageId(PagerId.WORKCAL);
		if (currentPager == PagerId.WORKCAL) {
			((MainActivity) getActivity()).showLeft();
		} else {
			mAdapter.setPagerId(PagerId.WORKCAL);
			currentPager = PagerId.WORKCAL;
			((MainActivity)getActivity()).showLeft();
		}
	}
	public void changeLookStoreNote() {
		((MainActivity)getActivity()).getSlidingMenu().setPageId(PagerId.LOOKSTORENOTE);
		if (currentPager == PagerId.LOOKSTORENOTE) {
			((MainActivity) getActivity()).showLeft();
		} else {
			mAdapter.setPagerId(PagerId.LOOKSTORENOTE);
			currentPager = PagerId.LOOKSTORENOTE;
			((MainActivity)getActivity()).showLeft();
		}
	}
	/**判断当前页面是不是第一页
	 * @return
	 */
	public boolean isFirst(){
		return mPager.getCurrentItem() == 0;
	}
	/**判断当前页面是不是最后页面
	 * @return
	 */
	public boolean isEnd(){
		return mPager.getCurrentItem() == currentSize - 1;
	}
	public interface MyPageChangeListener{
		void onPageSelected(int pos);
	}
	public void setMyPageChangeListener(MyPageChangeListener l){
		myPageChangeListener=l;
	}
	
}
