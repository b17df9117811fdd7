/*
 * Runs keyword searches against the news list endpoint and pages through the results. handleSearch
 * resets the paging state, records the keyword in the autocomplete history and issues page 1.
 * Reaching the bottom of the list calls loadMore, which raises page and requests again with
 * isLoadMore set, so results are appended instead of replacing the list. onPostExecute parses each
 * reply and decides isLastPage from the page size (fewer than 10 items). It then swaps the footer
 * labels and refreshes the adapter. isLoading and isLastPage together stop overlapping or
 * pointless requests.
 */
package com.beldevo.note.activities;

import android.app.Dialog;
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
import com.beldevo.note.activities.adapter.AdapterWithReadlist;
import com.beldevo.note.activities.common.AdvancedAutoCompleteTextView;
import com.beldevo.note.activities.common.AutoCompleteAdapter;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.common.SearchStringCache;
import com.beldevo.note.config.Config;
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsSearchActivity extends BaseActivity implements ThreadListener {
	/**
	 * This is the history list given to AutoCompleteAdapter in init. It is only cleared and
	 * refilled in place, never reassigned, so the adapter keeps seeing the same object.
	 */
	private List<String> mOriginalValues = new ArrayList<String>();
	private AutoCompleteAdapter autoCompleteAdapter;
	/**
	 * Backs hotAdapter. It is replaced on a new search and appended to on load-more.
	 */
	private List<NewsInDB> newsList = new ArrayList<NewsInDB>();
	private AdapterWithReadlist hotAdapter;
	private ListView search_content;
	private AdvancedAutoCompleteTextView searchInput;
	private LayoutInflater layoutInflater;
	private Dialog mProgressDialog;
	/**
	 * Once set, request only toasts until handleSearch resets it.
	 */
	private boolean isLastPage = false;
	private TextView next_page, no_more;
	/**
	 * One-based page number sent to the server; handleSearch resets it to 1.
	 */
	private int page = 1;
	private String keyword;
	private boolean isLoadMore = false;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search_layout);
		init();
		setViewContent();
		addListenr();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Clearing first keeps repeated resumes from duplicating the stored history entries.
		mOriginalValues.clear();
		if (SearchStringCache.getContent(NewsSearchActivity.this) != null) {
			mOriginalValues.addAll(SearchStringCache.getContent(NewsSearchActivity.this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void request() {
		// The last-page flag blocks further requests, including ones triggered by scrolling.
		if (isLastPage) {
			this.toastLong("已经没有更多帖子");
		} else {
			RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
			Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty(
					"beldevo.newslist.url"));
			request.addParameter("page", page);
			request.addParameter("class", 8);
			request.addParameter("keyword", keyword);
			// Set before dispatch so the scroll listener cannot start a second load until
			// onPostExecute clears it.
			isLoading = true;
			application.asyInvoke(new ThreadAid(this, request));
		}
	}

	@Override
	public void onPostExecute(Response response) {
		// The dialog is dismissed for every reply, even though only handleSearch shows it.
		mProgressDialog.dismiss();
		isLoading = false;
		if (response != null) {
			if (response.isSuccess()) {
				JSONObject jsonObject = response.getModel();
				final List<NewsInDB> currentNewsList = JSONHelper.json2NewsList(jsonObject);
				int currentSize = currentNewsList.size();
				System.out.println(currentSize);
				// An empty page marks the end but leaves the list and footer untouched. For a new
				// search, this means the list hidden by handleSearch stays hidden.
				if (currentSize == 0) {
					isLastPage = true;
				} else {
					// For example, 7 items means the last page, and the footer shows no_more.
					// Exactly 10 items leaves next_page visible, so one more request is made,
					// which may come back empty.
					if (currentSize < 10) {
						isLastPage = true;
						runOnUiThread(new Runnable() {
							public void run() {
								setViewGone(next_page);
								setViewVisible(no_more);
							}
						});
					} else {
						isLastPage = false;
						runOnUiThread(new Runnable() {
							public void run() {
								setViewGone(no_more);
								setViewVisible(next_page);
							}
						});
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// A new search replaces the rows, while load-more keeps them. Only a
							// first page scrolls back to the top.
							if (!isLoadMore) {
								newsList.clear();
							}
							newsList.addAll(currentNewsList);
							hotAdapter.notifyDataSetChanged();
							if (page == 1) {
								search_content.smoothScrollToPosition(0);
							}
							setViewVisible(search_content);
						}
					});
				}
			} else {
				final String msg = response.getMessage();
				runOnUiThread(new Runnable() {
					public void run() {
						toastLong(msg);
					}
				});
			}
		}
	}

	private void init() {
		mProgressDialog = new Dialog(this, R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);

		searchInput = (AdvancedAutoCompleteTextView) findViewById(R.id.sreach_input);
		searchInput.setThreshold(0);
		searchInput.getAutoCompleteTextView().setHint(R.string.news_list_search_title);
		searchInput.getAutoCompleteTextView().setSingleLine(true);
		searchInput.getAutoCompleteTextView().setTextSize(14);
		searchInput.getAutoCompleteTextView().setGravity(Gravity.CENTER_VERTICAL);
		autoCompleteAdapter = new AutoCompleteAdapter(this, mOriginalValues, 5);
		searchInput.setAdapter(autoCompleteAdapter);
		search_content = (ListView) findViewById(R.id.item_list_view_search);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			search_content.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
	}

	private void setViewContent() {
		// The footer is added before setAdapter, and it needs layoutInflater, which init set up
		// earlier.
		addFooter();
		hotAdapter = new AdapterWithReadlist(newsList, this);
		search_content.setAdapter(hotAdapter);
		search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsInDB t = (NewsInDB) parent.getItemAtPosition(position);
				if (t == null) return; // The footer row gives no NewsInDB here, so taps on it are ignored.
				Intent target = new Intent(NewsSearchActivity.this, NewsDetailActivity.class);
				target.putExtra("id", t.getId());
				startActivity(target);
			}
		});
	}

	private void addFooter() {
		View footer = layoutInflater.inflate(R.layout.footer_layout, null);
		search_content.addFooterView(footer);
		next_page = (TextView) footer.findViewById(R.id.toast_next_page);
		no_more = (TextView) footer.findViewById(R.id.toast_no_more);
	}

	private void loadMore() {
		isLoadMore = true;
		page = page + 1;
		request();
	}

	private void addListenr() {
		search_content.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastVisibleIndex;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts once scrolling stops, no request is in flight, and the last
				// visible row reaches the adapter count. For example, with 10 items, first visible
				// 3, 8 visible rows, 0 headers and 1 footer, the check is 3 + 8 - 0 - 1 = 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == hotAdapter.getCount() && !isLoading) {
					Log.i("info", "滑到底部");
					loadMore();
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Header and footer rows are subtracted so the index counts only article rows.
				lastVisibleIndex = firstVisibleItem + visibleItemCount
						- ((ListView) view).getHeaderViewsCount()
						- ((ListView) view).getFooterViewsCount();
			}
		});
	}

	public void handleSearch(View v) {
		hiddenBoard(searchInput);
		String input = searchInput.getAutoCompleteTextView().getText().toString();
		// Blank or whitespace-only input is ignored without resetting anything.
		if (input == null || input.trim().equals(""))
			return;
		keyword = input.trim();
		isLoadMore = false;
		page = 1;
		isLastPage = false;
		// The list stays hidden until the first page arrives, and onPostExecute makes it visible
		// again.
		setViewGone(search_content);
		// Keywords already in the history are not saved a second time.
		if (!mOriginalValues.contains(keyword)) {
			mOriginalValues.add(keyword);
			SearchStringCache.saveContent(this, keyword);
		}
		mProgressDialog.show();
		request();
	}

	public void handleBack(View view) {
		this.finish();
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
