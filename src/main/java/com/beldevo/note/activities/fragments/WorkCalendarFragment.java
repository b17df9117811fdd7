/*
 * Shows a month calendar above a list of the plan notes for the chosen month, and keeps the list,
 * the calendar's date marks and a floating toggle button in step. onActivityCreated loads the
 * current month's notes into datas, wires the calendar and list listeners, shows the popup button
 * and registers this fragment with the main activity's pager fragment and sliding menu so that
 * change() can hide or re-show that popup. Tapping a date opens the note planned for it, or an
 * editor for a new one. Returning from those screens, changing month or confirming a delete
 * reloads or trims datas and refreshes the adapter. The popup button slides the calendar panel up
 * or down, and the animation end callback flips isVisible and re-shows the popup at the matching
 * height.
 */
package com.beldevo.note.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.DetailNoteActivity;
import com.beldevo.note.activities.EditNoteActivity;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.activities.adapter.AdapterWithCalList;
import com.beldevo.note.activities.common.MyCalendarView2;
import com.beldevo.note.biz.NoteDO;
import com.beldevo.note.db.dao.MediaDAO;
import com.beldevo.note.db.dao.NoteDAO;
import com.beldevo.note.db.entity.MedInDB;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.util.CollectionUtil;
import com.beldevo.note.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Listens to the two slide animations built in initAnimation, and receives change(tag) calls from
 * the pager fragment and sliding menu to hide or re-show the popup.
 */
public class WorkCalendarFragment extends Fragment implements Animation.AnimationListener, ViewPageFragment.WorkPagerChangeListener{
	/**
	 * The adapter built in setViewContent holds this same list, so reloads clear and refill it in
	 * place rather than replacing it.
	 */
	private List<NoteDO> datas;
	private AdapterWithCalList adapter;
	private MyCalendarView2 calendarView;
	private LinearLayout cal_view;
	private ListView cal_list;
	private PopupWindow suspendWindow;
	private TranslateAnimation goneAnimation;
	private TranslateAnimation visibleAnimation;
	/**
	 * True while the calendar panel is shown. It picks which animation the toggle starts and at
	 * which height showp places the popup, and it flips only in onAnimationEnd.
	 */
	private boolean isVisible;
	/**
	 * Set once the slide animations exist; they are sized from cal_view's height on the first
	 * toggle tap.
	 */
	private boolean isInit;
	private ImageView tv;
	/**
	 * Month key in yyyy-MM form, used for the plan query and reused by every later reload.
	 */
	private String choose_month;
	private ViewPager pager;
	private View mainLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cal_fragment, null);
		mainLayout = v.findViewById(R.id.main_layout);
		calendarView = (MyCalendarView2) v.findViewById(R.id.calendarview);
		cal_list = (ListView) v.findViewById(R.id.cal_list);
		cal_view = (LinearLayout) v.findViewById(R.id.cal_view);
		// setOverScrollMode exists from API level 9 (GINGERBREAD) on, so older devices skip the
		// call.
		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD )
	        cal_list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	    // Pairs with onPageEnd in onPause, so the analytics page time covers only the time the
	    // fragment is resumed.
	    StatService.onPageStart(getActivity(), "WorkCalendarFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
	    StatService.onPageEnd(getActivity(), "WorkCalendarFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: setViewContent creates datas and adapter and sets isVisible, which the
		// listeners and the popup placement then use.
		setViewContent();
		addListener();
		initAndShowPopup();
		((MainActivity)getActivity()).getViewPageFragment().setWorkPagerChangeListener(this);
		((MainActivity)getActivity()).getSlidingMenu().setWorkPagerChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup is shown with showAtLocation and is not part of this fragment's view tree, so
		// it is dismissed here together with the view.
		dismissp();
	}
	
	private void setViewContent(){
		choose_month = DateUtil.format(new Date(), "yyyy-MM");
		datas = getData(choose_month);
		adapter = new AdapterWithCalList(datas, getActivity());
		cal_list.setAdapter(adapter);
		// The calendar starts shown, and with isInit false the animations are built again on the
		// next toggle tap.
		isVisible = true;
		isInit = false;
	}
	
	/**
	 * Builds one NoteDO per plan that selectAllPlan returns for the month. It attaches the linked
	 * media address as the photo when the media type is 0, or as the audio when it is 1. Other
	 * types or missing media leave both unset. With no plans it returns the new list from
	 * CollectionUtil.newArrayList with nothing added.
	 */
	public List<NoteDO> getData(String month){
		List<NoteDO> ns = CollectionUtil.newArrayList();
		NoteDAO dao = new NoteDAO(getActivity());
		List<NoteInDB> notes = dao.selectAllPlan(month);
		if(notes != null && notes.size() > 0){
			// One MediaDAO serves the whole loop. It is created only when at least one note was
			// found.
			MediaDAO mediaDAO = new MediaDAO(getActivity());
			for(NoteInDB no : notes){
				NoteDO n = new NoteDO();
				n.setNoteInDB(no);
				MedInDB med = mediaDAO.selectByMediaId(no.getMediaid());
				if(med != null){
					if(med.getType() == 0){
						n.setPhoto(med.getAddress());
					} else if(med.getType() == 1){
						n.setAudio(med.getAddress());
					}
				}
				ns.add(n);
			}
		}
		return ns; 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit changes nothing. After a saved edit the calendar is rebuilt to show
		// new date marks. Returning from the detail screen (206) reloads only the list, whatever
		// the result.
		if(requestCode == 205 && resultCode == Activity.RESULT_OK){
			datas.clear();
			datas.addAll(getData(choose_month));
			adapter.notifyDataSetChanged();
			calendarView.initViewPager();
		} else if(requestCode == 206){
			datas.clear();
			datas.addAll(getData(choose_month));
			adapter.notifyDataSetChanged();
		} 
	}

	private void addListener(){
		calendarView.setListener(new MyCalendarView2.CalendarClickListener(){

			@Override
			public void onClick(Date d, boolean isHas) {
				// isHas comes from the calendar and tells whether the tapped day carries a plan
				// mark.
				if(isHas){
					NoteDO noteDO = null;
					// Scans the whole month list for a plantime equal to the day as yyyy-MM-dd.
					// With several plans on one day the last match wins, and with no match nothing
					// opens.
					for(NoteDO no : datas){
						if(no.getNoteInDB().getPlantime().equals(DateUtil.format(d, "yyyy-MM-dd"))){
							noteDO = no;
						}
					}
					if(noteDO != null){
						Intent target = new Intent(getActivity(), DetailNoteActivity.class);
						target.putExtra("noteid", noteDO.getNoteInDB().getNoteid());
						target.putExtra("type", 1);
						startActivityForResult(target, 206);
					}
				} else {
					Intent target = new Intent(getActivity(), EditNoteActivity.class);
					// The editor receives the tapped day as epoch milliseconds, together with type
					// 2; the detail screen gets type 1.
					target.putExtra("plantime", d.getTime());
					target.putExtra("type", 2);
					startActivityForResult(target, 205);
				}
			}
			
		});
		calendarView.setMonthListener(new MyCalendarView2.MonthChangeListener() {
			
			@Override
			public void onChange(String d) {
				// Stores the new month so that later reloads after edits or detail visits query
				// it; the calendar is not rebuilt here.
				choose_month = d;
				datas.clear();
				datas.addAll(getData(choose_month));
				adapter.notifyDataSetChanged();
			}
		});
		cal_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoteDO noteDO = (NoteDO) parent.getItemAtPosition(position);
				Intent target = new Intent(getActivity(), DetailNoteActivity.class);
				target.putExtra("noteid", noteDO.getNoteInDB().getNoteid());
				target.putExtra("type", 1);
				startActivityForResult(target, 206);
			}
			
		});
		cal_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoteDO noteDO = (NoteDO) parent.getItemAtPosition(position);
				showDeleteDialog(noteDO);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
			
		});
	}
	
	/**
	 * The note is deleted only when OK is tapped, and treated as removed only when deleteById
	 * reports exactly 1.
	 */
	private void showDeleteDialog(final NoteDO noteDO){
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.tag_dialog, null);
		TextView tag_title = (TextView) content.findViewById(R.id.tag_title);
		tag_title.setText("确定要删除此项计划?");
		TextView cancle = (TextView) content.findViewById(R.id.cancle);
		TextView ok = (TextView) content.findViewById(R.id.ok);
		final AlertDialog exit = new AlertDialog.Builder(getActivity()).setView(content).create();
		exit.setInverseBackgroundForced(true);
		cancle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exit.dismiss();
			}
			
		});
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NoteDAO noteDAO = new NoteDAO(getActivity());
				// Any other result leaves datas and the calendar unchanged; the dialog still
				// closes.
				if(noteDAO.deleteById(noteDO.getNoteInDB().getNoteid()) == 1){
					Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();
					// Removes the in-memory item instead of querying again, then rebuilds the
					// calendar so the day's mark goes away.
					datas.remove(noteDO);
					adapter.notifyDataSetChanged();
					calendarView.initViewPager();
				}
				exit.dismiss();
			}
			
		});
		exit.show();
	}
	
	private void initAndShowPopup(){
        // The popup and its click listener are created only once; later calls just show the
        // existing window.
        if(suspendWindow == null)  
        {  
        	View window = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout, null);  
            suspendWindow = new PopupWindow(window,  
                    ViewGroup.LayoutParams.WRAP_CONTENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT,false);//popupWindow width,height  
            tv = (ImageView) window.findViewById(R.id.tv);  
            tv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The animations are built on the first tap rather than in onCreateView,
					// because cal_view has no height before layout.
					initAnimation();
					if(isVisible){
						cal_view.startAnimation(goneAnimation);
					} else {
						cal_view.startAnimation(visibleAnimation);
					}
				}
            	
            });
        } 
        showp();
	}
	
	/**
	 * Places the popup at the left edge, 320dp down while the calendar is shown or 30dp down while
	 * it is hidden. The dp value is converted to pixels for the device, e.g. 320dp at density 2.0
	 * gives 640px.
	 */
	private void showp(){
		if(isVisible){
			int px = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                320, this.getResources().getDisplayMetrics());
			suspendWindow.showAtLocation(mainLayout,Gravity.LEFT|Gravity.TOP, 0, px);
		} else {
			int px = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                30, this.getResources().getDisplayMetrics());
			suspendWindow.showAtLocation(mainLayout,Gravity.LEFT|Gravity.TOP, 0, px);
		}
	}
	
	private void dismissp(){
		if(suspendWindow != null){
			suspendWindow.dismiss();
		}
	}
	
	/**
	 * Both animations move by cal_view's height as measured on the first call, and setFillAfter
	 * keeps the end position. Because isInit then stays true, later height changes are not picked
	 * up.
	 */
	private void initAnimation(){
		if(!isInit){
			goneAnimation = new TranslateAnimation(0,0,0,-cal_view.getHeight());
	        goneAnimation.setDuration(500);
	        goneAnimation.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);
	        goneAnimation.setFillAfter(true);  
	        visibleAnimation = new TranslateAnimation(0,0,-cal_view.getHeight(),0);
	        visibleAnimation.setDuration(500);
	        visibleAnimation.setInterpolator(getActivity(), android.R.anim.accelerate_interpolator);
	        visibleAnimation.setFillAfter(true);  
	        goneAnimation.setAnimationListener(this);  
	        visibleAnimation.setAnimationListener(this);  
	        isInit = true;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Before the show animation runs, the panel has to be VISIBLE again, since onAnimationEnd
		// set it GONE after the hide.
		if(!isVisible){
			cal_view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// isVisible still holds the state from before the animation, so true means the hide just
		// ran. The arrow image flips, and the popup is dismissed and shown again so that showp
		// moves it to the height for the new state.
		if(isVisible){
			cal_view.setVisibility(View.GONE);
			tv.setImageResource(R.drawable.down_tag);
			dismissp();
			isVisible = false;
			showp();
		} else {
			tv.setImageResource(R.drawable.up_tag);
			dismissp();
			isVisible = true;
			showp();
		}
	}
	

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	public void setPager(ViewPager vp){
		this.pager = vp;
	}

	@Override
	public void change(int tag) {
		switch (tag) {
		case 0: dismissp();
			break;
		case 1: showp();
			break;
		case 2: dismissp();
			break;
		default:
			break;
		}
	}
	
}
