/*
 * Searches threads by keyword on a remote endpoint and shows the results page by page in a list
 * with a footer. handleSearch resets the paging state, adds the keyword to the search history,
 * shows a progress dialog and calls request. When the list is scrolled to its end, loadMore
 * advances the page and requests again. Each reply arrives in onPostExecute, which replaces the
 * list on a new search or appends to it on load-more, and marks the last page when fewer than 10
 * items come back. The page, isLastPage, isLoadMore and isLoading fields are the paging state that
 * these paths share.
 */
package com.beldevo.note.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.adapter.AdapterWithCommunityList;
import com.beldevo.note.activities.common.AdvancedAutoCompleteTextView;
import com.beldevo.note.activities.common.AutoCompleteAdapter;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.common.SearchStringCache;
import com.beldevo.note.config.Config;
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;

import java.util.ArrayList;
import java.util.List;

public class ThreadSearchActivity extends BaseActivity implements ThreadListener {

	private AdvancedAutoCompleteTextView searchInput;
	private AutoCompleteAdapter autoCompleteAdapter;
	private ListView search_content;
	private TextView next_page, no_more;
	private LayoutInflater layoutInflater;
	private AdapterWithCommunityList hotAdapter;
	
	private Dialog mProgressDialog;
	
	private String keyword;
	/**
	 * History list handed to autoCompleteAdapter; onResume refills this same object in place, so
	 * the adapter keeps seeing it.
	 */
	private List<String> mOriginalValues=new ArrayList<String>();
	/**
	 * Backing list of hotAdapter; it is changed only inside runOnUiThread, followed by
	 * notifyDataSetChanged.
	 */
	private List<ThreadInDB> threadList=new ArrayList<ThreadInDB>();
	private boolean isLastPage = false;
	/**
	 * One-based page number; handleSearch resets it to 1 and loadMore increments it before each
	 * further request.
	 */
	private int page=1;
	private boolean isLoadMore=false;
	private boolean isLoading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_search_layout);
		init();
		setViewContent();
		addListenr();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Clearing and then adding keeps the list identity the adapter holds, rather than
		// assigning a new list.
		mOriginalValues.clear();
		if(SearchStringCache.getContent(this)!=null){
			mOriginalValues.addAll(SearchStringCache.getContent(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void request() {
		
		// On the last page no request is sent, so isLoading stays false and the dialog is not
		// involved.
		if(isLastPage){
			toastLong("已经没有更多帖子");
		}
		else{
			RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
			Request request = remoteManager.createQueryRequest(Config
					.getConfig().getProperty("beldevo.threadsearch.url"));
		
			request.addParameter("page",page);
			request.addParameter("type",150);
			request.addParameter("keyword", keyword);
			// Set before dispatch so the scroll listener does not start a second load while this
			// page is pending.
			isLoading=true;
			this.application.asyInvoke(new ThreadAid(this, request));
		}
		
	}

	@Override
	public void onPostExecute(Response response) {
		// The dialog is dismissed on every reply, including a null or failed one.
		mProgressDialog.dismiss();	
		isLoading=false;
		if (response != null) {
			if (response.isSuccess()) {
				final List<ThreadInDB> currentThreadList = JSONHelper
						.json2ThreadList(response.getModel());
				
				final int currentSize=currentThreadList.size();
				System.out.println(currentSize);
				// An empty page marks the end but leaves the list and the footer texts as they
				// were.
				if(currentSize==0){
					isLastPage=true;
				}
				else{
					// Ten is the full page size: 7 items end paging and show no_more, while
					// exactly 10 keep next_page visible.
					if(currentSize<10){
						isLastPage=true;
						// View changes go through runOnUiThread so they run on the UI thread
						// whichever thread delivers the response.
						runOnUiThread(new Runnable() {
							public void run() {
								setViewGone(next_page);
								setViewVisible(no_more);
							}
						});
					}
					else{
						isLastPage=false;
						runOnUiThread(new Runnable() {
							public void run() {
								setViewGone(no_more);
								setViewVisible(next_page);
							}
						});
					}
					
					
					runOnUiThread(new Runnable() {
						public void run() {
							// A fresh search replaces the old results, and a load-more appends to
							// them.
							if(!isLoadMore){
								threadList.clear();
							}
							threadList.addAll(currentThreadList);
							hotAdapter.notifyDataSetChanged();
							// Only the first page scrolls to the top, so appended pages keep the
							// user's scroll position.
							if(page==1) search_content.smoothScrollToPosition(0);															
							setViewVisible(search_content);
						}
					});
				}	
				
			} else {
				// On failure the server's message is shown and the current list is left unchanged.
				final String msg = response.getMessage();
				runOnUiThread(new Runnable() {
					public void run() {
						toastLong(msg);
					}
				});
			}
		}
	}

	private void init(){
		mProgressDialog = new Dialog(ThreadSearchActivity.this,
				R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);
		searchInput = (AdvancedAutoCompleteTextView) findViewById(R.id.sreach_input);
		// Threshold 0 lets history suggestions appear before the user has typed anything.
		searchInput.setThreshold(0);			
		searchInput.getAutoCompleteTextView().setHint(R.string.news_list_search_title);
		searchInput.getAutoCompleteTextView().setSingleLine(true);
		searchInput.getAutoCompleteTextView().setTextSize(14.0f);
		searchInput.getAutoCompleteTextView().setGravity(Gravity.CENTER_VERTICAL);
		autoCompleteAdapter=new AutoCompleteAdapter(this, mOriginalValues,5);
		searchInput.setAdapter(autoCompleteAdapter);
		
		search_content=(ListView) findViewById(R.id.item_list_view_search);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The SDK string is parsed as an integer, and over-scroll is disabled from API 9 onward.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			search_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}		

	}
	
	private void setViewContent(){		
		// The footer is added before setAdapter, which older ListView versions require.
		addFooter();
		hotAdapter=new AdapterWithCommunityList(threadList, this);
		search_content.setAdapter(hotAdapter);	
		search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row maps to a null item, so tapping it opens nothing.
				ThreadInDB t=(ThreadInDB) parent.getItemAtPosition(position);
				if(t!=null){
					Intent intent = new Intent(ThreadSearchActivity.this, ThreadDetailActivity.class);
					intent.putExtra("id", t.getId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void addFooter() {
		View footer = layoutInflater.inflate(R.layout.footer_layout,null);
		search_content.addFooterView(footer);
		next_page = (TextView) footer.findViewById(R.id.toast_next_page);
		no_more = (TextView) footer.findViewById(R.id.toast_no_more);
	}
	
	private void loadMore() {	
		isLoadMore=true;		
		page++;
		request();
	}
	
	
	private void addListenr(){		
		search_content.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastVisibleIndex;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the last adapter row visible and no page
				// is still on its way.
				if (scrollState == SCROLL_STATE_IDLE&& lastVisibleIndex == hotAdapter.getCount()&& !isLoading) {
					Log.i("info", "滑到底部");
					loadMore();
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {			
				// Visible rows minus header and footer counts: first 3 and visible 8 with one
				// footer gives 10, which equals an adapter count of 10 when the last data row is
				// on screen.
				lastVisibleIndex = firstVisibleItem + visibleItemCount  - ((ListView) view).getHeaderViewsCount()- ((ListView) view).getFooterViewsCount();
			}
		});
		
	}
	
	public void handleSearch(View v){
		this.hiddenBoard(searchInput);
		String input=searchInput.getAutoCompleteTextView().getText().toString();
		// Blank or whitespace-only input does nothing.
		if(input==null||input.trim().equals("")){
		}
		else{
			keyword=input.trim();
			isLoadMore=false;
			page=1;
			isLastPage=false;
			setViewGone(search_content);
			// Each keyword is stored once, both in memory and in SearchStringCache.
			if(!mOriginalValues.contains(keyword)){
				mOriginalValues.add(keyword);
				SearchStringCache.saveContent(this, keyword);
			}
			
			mProgressDialog.show();
			request();
		}		
	}
	
	/**
	 * finish is called first, so the pending transition applies to this activity's closing
	 * animation.
	 */
	public void handleBack(View v){
		finish();
		// 判断版本
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}
}
