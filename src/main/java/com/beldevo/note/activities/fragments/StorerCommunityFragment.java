/*
 * Shows a paged list of community threads in a pull-to-refresh list, ten per page, taken from the
 * server or, when getCurrentNet returns -1, from the local database. Pulling down calls Refresh,
 * which goes back to page one and replaces the list; reaching the last item calls loadMore, which
 * raises page and appends. Server answers come back through onPostExecute, fill the datas list the
 * adapter shows, and are saved to the database that the offline path reads. The page, isLastPage
 * and isLoadMore fields are shared by both paths and decide whether a load replaces, appends or is
 * skipped, and which footer text shows.
 */
package com.beldevo.note.activities.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.activities.ThreadDetailActivity;
import com.beldevo.note.activities.ThreadSearchActivity;
import com.beldevo.note.activities.adapter.AdapterWithCommunityList;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.config.Config;
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.db.entity.ThreadInDBList;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;
import com.beldevo.note.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

public class StorerCommunityFragment extends Fragment implements
		ThreadListener {

	/**
	 * Wait dialog that the user can't cancel, shown only for the first server load in
	 * onActivityCreated and dismissed in onPostExecute.
	 */
	private Dialog mProgressDialog;
	private ImageView back, thread_sreach;
	private PullToRefreshListView mPullRefreshListView;

	private AdapterWithCommunityList adapter;

	/**
	 * Both texts live in one footer view; the load paths swap them: load-more after a full page of
	 * ten, no-more after a short or empty page.
	 */
	private TextView foot_load_more, foot_no_more;

	/**
	 * The same list instance the adapter was built with, so every change shows only after
	 * notifyDataSetChanged.
	 */
	private List<ThreadInDB> datas;
	/**
	 * Reused for every server request: type is put once at start, and Refresh and loadMore only
	 * overwrite page.
	 */
	private HashMap<String, Object> params;
	/**
	 * One-based page number; the server gets it as the page parameter, and requestDB turns it into
	 * a row range.
	 */
	private int page = 1;
	/**
	 * Set once a page comes back with fewer than ten threads; while set, request and requestDB do
	 * nothing until Refresh or setViewContent clears it.
	 */
	private Boolean isLastPage = false;
	/**
	 * True appends a result to datas, false replaces it; it starts true, so the first load appends
	 * to the empty list.
	 */
	private Boolean isLoadMore = true;

	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.community_fragment, null);
		// Views must be found here, because onActivityCreated uses them right after.
		init(v);
		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.i("info", "StorerCommunityFragment-onResume()");
		// Paired with onPageEnd in onPause, so the time counted is the time the page is visible.
		StatService.onPageStart(getActivity(), "StorerCommunityFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("info", "StorerCommunityFragment-onPause()");
		StatService.onPageEnd(getActivity(), "StorerCommunityFragment");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setViewContent must come first: it creates params, datas and the adapter that the
		// listeners and the first load use.
		setViewContent();
		addListener();
		// With -1 the first page is read from the database and no dialog is shown.
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			loadDataDb(requestDB());
		} else {
			params.put("page", 1);
			params.put("type", 150);
			request(params);
			mProgressDialog.show();
		}		
	}

	/**
	 * Builds a query to the hot thread list URL from Config, adds each map entry as a parameter,
	 * and hands it to the application to run asynchronously inside a ThreadAid that gets this
	 * fragment as its ThreadListener.
	 */
	private void request(HashMap<String, Object> map) {

		if (!isLastPage) {
			RemoteManager remoteManager = RemoteManager
					.getFullFeatureRemoteManager();
			Request request = remoteManager.createQueryRequest(Config
					.getConfig().getProperty("beldevo.hotthreadlist.url"));

			if (map != null && map.size() > 0) {
				Set<Map.Entry<String, Object>> set = map.entrySet();
				for (Map.Entry<String, Object> entry : set) {
					request.addParameter(entry.getKey(), entry.getValue());
				}
			}

			((BaseActivity) getActivity()).application
					.asyInvoke(new ThreadAid(StorerCommunityFragment.this,
							request));
		}
	}
	
	/**
	 * Reads one page of ten stored threads, newest publishtime first, converting each row with
	 * change; returns null once isLastPage is set, and loadDataDb ignores null.
	 */
	private List<ThreadInDB> requestDB() {

		List<ThreadInDB> lst = null;
		if (!isLastPage) {
			FinalDb db = FinalDb.create(((MainActivity) getActivity()).daoConfig);
			// The last two arguments are the first row and the row after the last, so page 3
			// passes 20 and 30 and reads the ten rows from 20 on.
			List<ThreadInDBList> ds = db.findAllByWhereLimit(
					ThreadInDBList.class, null, "publishtime desc",
					(page - 1) * 10, 10 * page);
			lst = new ArrayList<ThreadInDB>();
			for (ThreadInDBList d : ds) {
				lst.add(d.change());
			}
		}
		return lst;
	}
	
	/**
	 * Offline counterpart of onPostExecute: the same footer and replace-or-append rules, applied
	 * directly on the calling thread.
	 */
	private void loadDataDb(List<ThreadInDB> lst) {
		
		if (lst != null) {
			final int currentSize = lst.size();
			if (currentSize == 0) {
				isLastPage = true;
				// A refresh that finds nothing empties the list and ends at once.
				if (!isLoadMore) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
				mPullRefreshListView.onRefreshComplete();
				if (foot_load_more.getVisibility() == View.VISIBLE) {
					((BaseActivity) getActivity())
							.setViewGone(foot_load_more);
					((BaseActivity) getActivity())
							.setViewVisible(foot_no_more);
				}
			} else {
				// A short page means there is no later one: 7 rows sets isLastPage and shows
				// no-more, while exactly 10 keeps load-more and lets the next page load.
				if (currentSize < 10) {
					isLastPage = true;
					if (foot_load_more.getVisibility() == View.VISIBLE) {
						((BaseActivity) getActivity())
								.setViewGone(foot_load_more);
						((BaseActivity) getActivity())
								.setViewVisible(foot_no_more);
					}
					
				} else {
					// A full page shows load-more again in case an earlier short page had hidden
					// it.
					if (foot_no_more.getVisibility() == View.VISIBLE) {
						((BaseActivity) getActivity())
								.setViewGone(foot_no_more);
						((BaseActivity) getActivity())
								.setViewVisible(foot_load_more);
					}
					
				}
				
				if (!isLoadMore) {
					datas.clear();
				}
				
				datas.addAll(lst);
				adapter.notifyDataSetChanged();
				
				// A first page has just replaced the list, so it scrolls back to the top.
				if (page == 1) {
					mPullRefreshListView.getRefreshableView()
							.smoothScrollToPosition(0);
				}
				
				((MainActivity) getActivity()).application.asyCall(new Runnable() {
					// Waits half a second on the worker thread, then posts to the list view so the
					// refresh ends on its thread.
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mPullRefreshListView.post(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						});
					}
				});
			}
			
		}
	}

	@Override
	public void onPostExecute(final Response response) {
		// Dismissed on every answer, since the dialog can't be closed any other way.
		mProgressDialog.dismiss();
		// Every answer, also an empty page, a failure or none at all, ends a pull-to-refresh.
		mPullRefreshListView.onRefreshComplete();
		// After the screen has left, getActivity() is null and nothing is left to show.
		if (response != null && getActivity() != null) {

			if (response.isSuccess()) {
				final List<ThreadInDB> currentThreadList = JSONHelper
						.json2ThreadList(response.getModel());
				final int currentSize = currentThreadList.size();
				System.out.println("currentSize = " + currentSize);

				if (currentSize == 0) {
					isLastPage = true;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// A refresh that finds nothing empties the list.
							if (!isLoadMore) {
								datas.clear();
								adapter.notifyDataSetChanged();
							}
							if (foot_load_more.getVisibility() == View.VISIBLE) {
								((BaseActivity) getActivity())
										.setViewGone(foot_load_more);
								((BaseActivity) getActivity())
										.setViewVisible(foot_no_more);
							}
						}
					});
				} else {
					// The same ten-per-page rule as in loadDataDb decides the last page and the
					// footer text.
					if (currentSize < 10) {
						isLastPage = true;
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if (foot_load_more.getVisibility() == View.VISIBLE) {
									((BaseActivity) getActivity())
											.setViewGone(foot_load_more);
									((BaseActivity) getActivity())
											.setViewVisible(foot_no_more);
								}
							}
						});
					} else {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if (foot_no_more.getVisibility() == View.VISIBLE) {
									((BaseActivity) getActivity())
											.setViewGone(foot_no_more);
									((BaseActivity) getActivity())
											.setViewVisible(foot_load_more);
								}
							}
						});
					}
					
					// datas and the adapter are changed inside runOnUiThread, like the footers, so
					// the list only changes on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (!isLoadMore) {
								datas.clear();
							}
							datas.addAll(currentThreadList);
							adapter.notifyDataSetChanged();
							if (page == 1) {
								mPullRefreshListView.getRefreshableView()
										.smoothScrollToPosition(0);
							}
							mPullRefreshListView.onRefreshComplete();
						}
					});

					// Each fetched thread is converted and stored, so requestDB can serve it later
					// when getCurrentNet returns -1.
					FinalDb db = FinalDb.create(((MainActivity) getActivity()).daoConfig);
					
					for (ThreadInDB thread : currentThreadList) {
						db.saveWithIgnore(thread.change());
					}
				}
			} else {
				// On failure the server's message is shown as a long toast and datas stays as it
				// was.
				final String msg = response.getMessage();
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}

		}
	}

	/**
	 * Builds the wait dialog, finds the views and adds one footer that holds both footer texts.
	 */
	private void init(View v) {
		mProgressDialog = new Dialog(getActivity(), R.style.theme_dialog_alert);
		// 设置它的ContentView
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);

		LayoutInflater inflater = LayoutInflater
				.from(getActivity());

		thread_sreach = (ImageView) v.findViewById(R.id.thread_sreach);
		back = (ImageView) v.findViewById(R.id.back);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);

		View foot = inflater.inflate(R.layout.footer_layout, null);

		foot_load_more = (TextView) foot.findViewById(R.id.toast_next_page);
		foot_no_more = (TextView) foot.findViewById(R.id.toast_no_more);
		// Added here, before setViewContent sets the adapter, because older ListView versions
		// accept footers only before an adapter.
		mPullRefreshListView.getRefreshableView().addFooterView(foot);

		// setOverScrollMode exists only from API level 9 on, so older devices skip it.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			mPullRefreshListView.getRefreshableView().setOverScrollMode(
					ListView.OVER_SCROLL_NEVER);
		}
	}

	private void setViewContent() {

		params = new HashMap<String, Object>();
		datas = CollectionUtil.newArrayList();
		// The pager keeps this fragment when the section changes, so a new view pages from the start.
		page = 1;
		isLastPage = false;
		adapter = new AdapterWithCommunityList(datas,
				getActivity());

		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Also called by the pull listener: clears isLastPage and asks for page one with isLoadMore
	 * false, so the result replaces datas instead of appending.
	 */
	public void Refresh() {
		isLastPage = false;
		isLoadMore = false;
		page = 1;
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			loadDataDb(requestDB());
		} else {
			params.put("page", page);
			request(params);
		}
	}

	/**
	 * page is raised before loading; once isLastPage is set, request and requestDB both skip, so
	 * nothing is fetched.
	 */
	private void loadMore() {
		isLoadMore = true;
		page++;
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			loadDataDb(requestDB());
		} else {
			params.put("page", page);
			request(params);
		}
	}

	private void addListener() {
		// Back opens the host activity's left panel through showLeft.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showLeft();
			}
		});

		thread_sreach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ThreadSearchActivity.class));
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Refresh();
					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Get clicked thread
						// The footer was added with null data, so clicking it returns null here
						// and is skipped by the check below.
						ThreadInDB t = (ThreadInDB) parent
								.getItemAtPosition(position);

						if (t != null) {
							Intent in = new Intent(getActivity(),
									ThreadDetailActivity.class);
							// The detail screen gets only the thread id, under the extra key id.
							in.putExtra("id", t.getId());
							startActivity(in);
						}
					}
				});

		// Each time the last item shows, loadMore runs and asks for the next page.
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						loadMore();
					}
				});

	}
	
	public void setPager(ViewPager vp) {
		pager = vp;
	}
}
