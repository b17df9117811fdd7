/*
 * Shows a month calendar that pages left and right: a ViewPager of 1200 pages opens on page 600,
 * today's month, and each page's offset from that middle picks the month it shows. Every page is a
 * ListView whose DateAdapter lays out six rows of seven day cells from a 42-day grid that starts
 * on the Sunday on or before the 1st. The prev and next buttons move one page, and each page
 * change updates the header title and notifies the MonthChangeListener. Tapping a day moves a
 * highlight to it and passes its Date to the CalendarClickListener.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendarView extends LinearLayout implements View.OnClickListener {
    /**
     * Total number of month pages; half of it is the page for today's month, leaving 600 months to
     * either side.
     */
    private int itemCount = 1200;

    private Context          context;
    private LayoutInflater   inflater;

    private TextView         mTopdate;
    private Button           pre;
    private Button           next;
    private ViewPager        mViewPager;

    private CalendarClickListener calendarClickListener = null;
    private MonthChangeListener monthChangeListener = null;

    /**
     * Whether the last selected day lies in its page's month; shared by all pages and read on the
     * next tap to choose the text color to restore.
     */
    private boolean nextchange = true;

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyCalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @SuppressWarnings("deprecation")
	private void initView() {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.calendar_main, this);
        pre  = (Button) view.findViewById(R.id.btn_pre_month);
        next = (Button) view.findViewById(R.id.btn_next_month);
        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        mTopdate = (TextView) findViewById(R.id.top_date);
        // The header starts on today's month, which matches the middle page chosen in
        // initViewPager.
        String date = formatMonthTitle(Calendar.getInstance());
        mTopdate.setText(date);
        View weekTitle = findViewById(R.id.weekTitle);
        weekTitle.setBackgroundColor(Color.argb(255, 232, 115, 82));
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.ViewPager1);
        mViewPager.setAdapter(new MonthAdapter());
        // start in the middle so the user can page both backwards and forwards
        mViewPager.setCurrentItem(itemCount / 2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Calendar calendar = Calendar.getInstance();
                // Page 601 gives an offset of 1, so the title shows the month after today's.
                int monthOffset = position - itemCount / 2;
                calendar.add(Calendar.MONTH, monthOffset);
                String date = formatMonthTitle(calendar);
                mTopdate.setText(date);
                // Called without a null check, so setMonthListener must come before any page
                // change.
                monthChangeListener.onChange(formatMonthTitle(calendar));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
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
    /**
     * Builds each month page on demand; every page is tagged with its position so destroyItem can
     * find it again in the container.
     */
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
            // Build.VERSION.SDK holds the API level as a string; from Gingerbread on, the
            // overscroll effect is turned off.
            if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.GINGERBREAD){
            	listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            // Uses the same middle-page offset as onPageSelected, so a page's grid and its header
            // month agree.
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

    /**
     * Adapter for one month page: each row is one week and renders seven cells from the 42 dates
     * built in the constructor.
     */
    public class DateAdapter extends BaseAdapter {
        private Context   mContext;
        private List<Date> mList;
        private int       itemWidth;
        private int       currentMonth;
        private ListView  mListView;

        public DateAdapter(Context context, int monthOffset, ListView listview) {
            mContext  = context;
            mListView = listview;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, monthOffset);
            // Calendar.MONTH is zero-based, as is Date.getMonth used in getView, so the two
            // compare directly.
            currentMonth = calendar.get(Calendar.MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int first_week = calendar.get(Calendar.DAY_OF_WEEK);
            // Steps back to the Sunday that starts the week, as the header's first column does.
            // With the 1st on a Wednesday (4), this adds -3 days.
            calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first_week);
            // six weeks of seven days, beginning with the week that holds the 1st
            mList = new ArrayList<Date>();
            for (int i = 0; i < 42; i ++) {
                mList.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        @Override
        public int getCount() {
            // Always six week rows, matching the 42 dates in mList.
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
            // A new row looks up its seven cells once and caches them in the holder; a recycled
            // row reads them back through its tag.
            if (convertView == null) {
                dvh = new DateViewHolder();
                flag = true;
                convertView = LayoutInflater.from(mContext).inflate(R.layout.day_item, null);
                convertView.setTag(dvh);
            } else {
                dvh = (DateViewHolder) convertView.getTag();
            }
            int[] lids = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3,
                          R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6, R.id.linearLayout7};
            int[] tids = {R.id.textView1, R.id.textView2, R.id.textView3,
                          R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7};
            for (int i = 0; i < tids.length; i ++) {
            	TextView tv = null;
                View view = null;
                if (flag) {
                    tv = (TextView) convertView.findViewById(tids[i]);
                    view = convertView.findViewById(lids[i]);
                    dvh.ts[i] = tv;
                    dvh.vs[i] = view;
                } else {
                    tv   = dvh.ts[i];
                    view = dvh.vs[i];
                }
                // A recycled row still carries its old highlight and selection tag, so both are
                // reset before the new date is bound.
                tv.setBackgroundResource(R.drawable.transparent_tag);
                view.setTag(0);
                // Row 2, column 3 reads index 2 * 7 + 3 = 17 of the grid.
                Date date = mList.get(position * 7 + i);
                tv.setText("" + date.getDate());
                // The keyed tags carry the cell's date and text view to the click listener and
                // leave the plain tag free for the 0/1 selection mark.
                view.setTag(R.id.cal_date_tag_id, date);
                view.setTag(R.id.cal_tv_tag_id, tv);
                // Days from the neighbouring months are drawn in the highlight color instead of
                // white.
                if (currentMonth != date.getMonth()) {
                    tv.setTextColor(Color.argb(255, 139, 54, 34));
                } else {
                    tv.setTextColor(Color.WHITE);
                }
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date d = (Date) v.getTag(R.id.cal_date_tag_id);
                        // the previously selected cell is tagged with 1
                        View view = mListView.findViewWithTag(1);
                        // Only this page's ListView is searched, so a selection on another page is
                        // left as it is.
                        if (view != null) {
                        	if (view.getId() == 255) {
                            	TextView tv = (TextView) view.getTag(R.id.cal_tv_tag_id);
                            	tv.setBackgroundResource(R.drawable.transparent_tag);
                        	} else {
	                            TextView tv = (TextView) view.getTag(R.id.cal_tv_tag_id);
	                            tv.setBackgroundResource(R.drawable.transparent_tag);
                        	}
                        	// The text goes back to white only if the old day was in its month; a
                        	// day from a neighbouring month keeps the color it has.
                        	if (nextchange) {
                        		((TextView)view.getTag(R.id.cal_tv_tag_id)).setTextColor(Color.WHITE);
							}
                            view.setTag(0);
                        }
                        // Records, for the next tap, whether this day is in the page's month.
                        nextchange = currentMonth == d.getMonth();
                        v.setTag(1);
		               	((TextView)v.getTag(R.id.cal_tv_tag_id)).setBackgroundResource(R.drawable.coming_tag);
		               	((TextView)v.getTag(R.id.cal_tv_tag_id)).setTextColor(Color.argb(255, 139, 54, 34));
                        // Called without a null check, so setListener must come before any day is
                        // tapped.
                        calendarClickListener.onClick(d);
                    }
                };
                view.setOnClickListener(listener);
                Date date_now = new Date();
                // Today's cell starts highlighted and tagged 1, so the first tap elsewhere clears
                // it like any other selection. Because currentMonth must match, today is not
                // marked when it appears as a spill-over day on a neighbouring month's page.
                if (currentMonth == date.getMonth() && date.getMonth() == date_now.getMonth() &&
                    date.getDate()  == date_now.getDate() && date.getYear() == date_now.getYear()) {
                	((TextView)view.getTag(R.id.cal_tv_tag_id)).setBackgroundResource(R.drawable.coming_tag);
	               	((TextView)view.getTag(R.id.cal_tv_tag_id)).setTextColor(Color.argb(255, 139, 54, 34));
                	view.setId(255);
                    view.setTag(1);
                }
            }
            convertView.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, itemWidth));
            return convertView;
        }
    }
    /**
     * Per-row cache of the seven day text views and their container cells, indexed by weekday
     * column.
     */
    class DateViewHolder {
        TextView ts[] = new TextView[7];
        View     vs[] = new View[7];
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
     * Builds the header from the year, the year marker, a two-digit month and the month marker.
     * The leading zero is stripped and then put back for months below 10: "03" becomes "3", and
     * since 3 / 10 == 0 the zero is prefixed again.
     */
    private String formatMonthTitle(Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String date  = sdf.format(c.getTime());
        String dates[] = date.split("-");
        char[] nums = dates[1].toCharArray();
        if (String.valueOf(nums[0]).equals("0")) {
            dates[1]  = String.valueOf(nums[1]);
        }
        if(Integer.parseInt(dates[1])/10==0){
            date = dates[0] + "年0" + dates[1] + "月";
        }else{
            date = dates[0] + "年" + dates[1] + "月";
        }
        return date;
    }
    public interface MonthChangeListener {
        public void onChange(String date);
    }

    public interface CalendarClickListener {
        public void onClick(Date date);
    }
}
