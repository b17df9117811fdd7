/*
 * Works like the plain month calendar but marks days that have plans. Before building pages it
 * loads all plan dates from NoteDAO as yyyy-MM-dd strings, and every day cell whose formatted date
 * is in that list gets a background for a coming or a passed plan. Cells are tagged 1 for a
 * planned day and -1 otherwise, and a tap passes the Date and that flag to the
 * CalendarClickListener. Page changes update the header and send the month as yyyy-MM to the
 * MonthChangeListener.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.note.R;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendarView2 extends LinearLayout implements View.OnClickListener {
	private int itemCount = 1200;

	private Context context;
	private LayoutInflater inflater;

	private TextView mTopdate;
	private Button pre;
	private Button next;
	private ViewPager mViewPager;

	private CalendarClickListener calendarClickListener = null;
	private MonthChangeListener monthChangeListener = null;

	private boolean nextchange = true;

	/**
	 * Plan dates as yyyy-MM-dd strings, filled by getData and looked up by every getView call.
	 */
	private List<String> planWithDate = new ArrayList<String>();

	private MonthAdapter monthAdapter;

	public MyCalendarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MyCalendarView2(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.calendar_main, this);
		pre = (Button) view.findViewById(R.id.btn_pre_month);
		next = (Button) view.findViewById(R.id.btn_next_month);
		pre.setOnClickListener(this);
		next.setOnClickListener(this);
		mTopdate = (TextView) findViewById(R.id.top_date);
		String date = formatMonthTitle(Calendar.getInstance());
		mTopdate.setText(date);
		View weekTitle = findViewById(R.id.weekTitle);
		weekTitle.setBackgroundColor(Color.argb(255, 232, 115, 82));
		initViewPager();
	}

	/**
	 * Public so that callers can rebuild the view: it reloads plans, makes a fresh adapter,
	 * returns to today's month and registers a new page listener. getData runs before the adapter
	 * is set, so the first pages already see the loaded plans.
	 */
	public void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.ViewPager1);
		getData();
		monthAdapter = new MonthAdapter();
		mViewPager.setAdapter(monthAdapter);
		// start in the middle so the user can page both backwards and forwards
		mViewPager.setCurrentItem(itemCount / 2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Calendar calendar = Calendar.getInstance();
				int monthOffset = position - itemCount / 2;
				calendar.add(Calendar.MONTH, monthOffset);
				String date = formatMonthTitle(calendar);
				mTopdate.setText(date);
				// The header shows the month title, but the listener receives yyyy-MM. The
				// listener is called unchecked, so setMonthListener must come first.
				monthChangeListener.onChange(formatMonthKey(calendar));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void getData() {
		// Cleared first, so a repeated initViewPager does not add the same dates twice.
		planWithDate.clear();
		NoteDAO noteDAO = new NoteDAO(context);
		planWithDate.addAll(noteDAO.selectAllPlan());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre_month:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.btn_next_month:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		}
	}

	private class MonthAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.listview_layout, null);
			ListView listview = (ListView) view.findViewById(R.id.listView1);
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
				listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}

			// Position 599 gives an offset of -1, the previous month.
			int monthOffset = position - itemCount / 2;
			DateAdapter dateAdapter = new DateAdapter(context, monthOffset, listview);
			listview.setAdapter(dateAdapter);
			view.setTag(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(container.findViewWithTag(position));
		}
	}

	public class DateAdapter extends BaseAdapter {
		private Context mContext;
		private List<Date> mList;
		private int itemWidth;
		private int currentMonth;
		private ListView mListView;

		/**
		 * Builds the same 42-day grid, starting on a Sunday, as the plain calendar.
		 */
		public DateAdapter(Context context, int monthOffset, ListView listview) {
			mContext = context;
			mListView = listview;
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, monthOffset);
			currentMonth = calendar.get(Calendar.MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			int first_week = calendar.get(Calendar.DAY_OF_WEEK);
			// Steps back to the Sunday that starts the week, as the header's first column does.
			// With the 1st on a Wednesday (4), this adds -3 days.
			calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first_week);
			// six weeks of seven days, beginning with the week that holds the 1st
			mList = new ArrayList<Date>();
			for (int i = 0; i < 42; i++) {
				mList.add(calendar.getTime());
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DateViewHolder dvh = null;
			boolean flag = false;
			// A new row caches its seven cells in the holder; a recycled row reads them back
			// through its tag.
			if (convertView == null) {
				dvh = new DateViewHolder();
				flag = true;
				convertView = LayoutInflater.from(mContext).inflate(R.layout.day_item, null);
				convertView.setTag(dvh);
			} else {
				dvh = (DateViewHolder) convertView.getTag();
			}
			int[] lids = { R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4,
					R.id.linearLayout5, R.id.linearLayout6, R.id.linearLayout7 };
			int[] tids = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
					R.id.textView6, R.id.textView7 };
			for (int i = 0; i < tids.length; i++) {
				TextView tv = null;
				View view = null;
				if (flag) {
					tv = (TextView) convertView.findViewById(tids[i]);
					view = convertView.findViewById(lids[i]);
					dvh.ts[i] = tv;
					dvh.vs[i] = view;
				} else {
					tv = dvh.ts[i];
					view = dvh.vs[i];
				}
				tv.setBackgroundResource(R.drawable.transparent_tag);
				// The plain tag is reset here and always ends as 1 or -1 below, so the click
				// listener's Integer cast always finds a value.
				view.setTag(0);
				// Row 1, column 0 reads index 7, the first day of the second week.
				Date date = mList.get(position * 7 + i);
				tv.setText("" + date.getDate());
				view.setTag(R.id.cal_date_tag_id, date);
				view.setTag(R.id.cal_tv_tag_id, tv);
				// Both month values are zero-based; days from the neighbouring months get the
				// highlight color.
				if (currentMonth != date.getMonth()) {
					tv.setTextColor(Color.argb(255, 139, 54, 34));
				} else {
					tv.setTextColor(Color.WHITE);
				}
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Called without a null check on the listener, so setListener must come
						// before any day is tapped.
						Date d = (Date) v.getTag(R.id.cal_date_tag_id);
						// tag 1 marks a day that has a plan
						if ((Integer)v.getTag() == 1)
							calendarClickListener.onClick(d, true);
						else
							calendarClickListener.onClick(d, false);
					}
				};
				view.setOnClickListener(listener);
				// Matches by the formatted day string, so a plan's time of day plays no part in
				// the lookup.
				if (planWithDate.contains(DateUtil.format(date, "yyyy-MM-dd"))) {
					// A planned day after the current instant gets the coming background and one
					// before it gets the passed background; either way it is tagged as planned.
					if (date.after(new Date())) {
						((TextView) view.getTag(R.id.cal_tv_tag_id)).setBackgroundResource(R.drawable.coming_tag);
						((TextView) view.getTag(R.id.cal_tv_tag_id)).setTextColor(Color.argb(255, 139, 54, 34));
					}
					else if (date.before(new Date())) {
						((TextView) view.getTag(R.id.cal_tv_tag_id)).setBackgroundResource(R.drawable.passed_tag);
						((TextView) view.getTag(R.id.cal_tv_tag_id)).setTextColor(Color.argb(255, 139, 54, 34));
					}
					view.setTag(1);
				} else
					view.setTag(-1);
			}
			convertView.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, itemWidth));
			return convertView;
		}
	}

	class DateViewHolder {
		TextView ts[] = new TextView[7];
		View vs[] = new View[7];
	}

	/**
	 * A null argument is ignored, so a listener once set stays in place.
	 */
	public void setListener(CalendarClickListener listener) {
		if (listener != null) {
			this.calendarClickListener = listener;
		}
	}

	public void setMonthListener(MonthChangeListener listener) {
		if (listener != null) {
			this.monthChangeListener = listener;
		}
	}
	
	/**
	 * Produces the same header text as the plain calendar: year, marker, two-digit month, marker.
	 */
	private String formatMonthTitle(Calendar c) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(c.getTime());
		String dates[] = date.split("-");
		char[] nums = dates[1].toCharArray();
		if (String.valueOf(nums[0]).equals("0")) {
			dates[1] = String.valueOf(nums[1]);
		}
		if (Integer.parseInt(dates[1]) / 10 == 0) {
			date = dates[0] + "年0" + dates[1] + "月";
		} else {
			date = dates[0] + "年" + dates[1] + "月";
		}
		return date;
	}

	/**
	 * Keeps SimpleDateFormat's zero-padded month, so month 3 comes out as 03.
	 */
	private String formatMonthKey(Calendar c) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(c.getTime());
	}

	public interface MonthChangeListener {
		public void onChange(String date);
	}

	public interface CalendarClickListener {
		public void onClick(Date date, boolean hasPlan);
	}
}
