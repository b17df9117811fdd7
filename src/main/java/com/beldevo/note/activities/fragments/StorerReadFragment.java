/*
 * Shows a paged list of news items in a pull-to-refresh list, ten per page. Items come from the
 * server, or from the local FinalDb table when getCurrentNet() reports -1. Server requests go out
 * through request(), and the reply comes back asynchronously in onPostExecute. Database pages go
 * from requestDB() into loadDataDb(). Both paths share page, isLastPage, isLoadMore, datas and the
 * footer pair, and apply the same rules: a page under ten rows is the last one, a refresh replaces
 * the rows and a load-more appends them. Server pages are also saved to the database, which is
 * what the offline path later reads.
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
import com.beldevo.note.activities.NewsDetailActivity;
import com.beldevo.note.activities.NewsSearchActivity;
import com.beldevo.note.activities.adapter.AdapterWithReadlist;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.config.Config;
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.NewsInDBList;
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

import org.json.JSONObject;

public class StorerReadFragment extends Fragment implements ThreadListener{
	private ViewPager pager;//最外部包裹的viewpager控制
	private ImageView news_sreach;//搜索
	private ImageView back;//侧滑界面类型的去噶
	
	private PullToRefreshListView mPullRefreshListView;
	private TextView foot_load_more;
	private TextView foot_no_more;
	private Dialog mProgressDialog;
	/**
	 * Page number sent to the server and used for the database bounds; starts at 1 and is set back
	 * to 1 by Refresh and setViewContent.
	 */
	private int page=1;
	/**
	 * Set once a page comes back with fewer than ten rows; while true, request() and requestDB()
	 * fetch nothing until Refresh clears it.
	 */
	private Boolean isLastPage=false;
	/**
	 * True when the next result is appended, false when it replaces the list; it starts true, so
	 * the first load appends to the still empty datas.
	 */
	private Boolean isLoadMore=true;
	/**
	 * Parameters kept across requests: the "class" value put in onActivityCreated stays in the
	 * map, so Refresh and loadMore only overwrite "page".
	 */
	private HashMap<String,Object> params;
	/**
	 * Backing list bound to the adapter in setViewContent; it is changed in place and followed by
	 * notifyDataSetChanged so the adapter sees each change.
	 */
	private List<NewsInDB> datas;
	private AdapterWithReadlist adapter;
	public StorerReadFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.read_fragment, null);
		init(v);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("info", "StorerReadFragment-onResume()");
		StatService.onPageStart(getActivity(), "StorerReadFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("info", "StorerReadFragment-onResume()");
		StatService.onPageEnd(getActivity(), "StorerReadFragment");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the first load, since it creates params, datas and the adapter used
		// below.
		setViewContent();//设置内嵌数据
		addListener();//添加各个监听器
		//无网络时读取本地数据库，否则请求服务器
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			// Offline, the first page is read straight from the database and shown without the
			// progress dialog.
			loadDataDb(requestDB());
		}else {
			params.put("page", page);
			params.put("class", 8);
			request(params);
			// Only onPostExecute dismisses this dialog, when the reply arrives.
			mProgressDialog.show();
		}
	}
	
	
	/**
	 * Builds a query to the news list URL from the config, copies each map entry in as a
	 * parameter, and hands it to the application to run asynchronously. ThreadAid carries this
	 * fragment as the listener, so the reply lands in onPostExecute.
	 */
	private void request(HashMap<String, Object> map){
		if (!isLastPage) {
			RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
			Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("beldevo.newslist.url"));
			if (map!=null&&map.size()>0) {
				Set<Map.Entry<String, Object>> set=map.entrySet();
				for(Map.Entry<String, Object> entry : set){
					request.addParameter(entry.getKey(), entry.getValue());

				}
			}
			((BaseActivity)getActivity()).application.asyInvoke(new ThreadAid(this, request));
		}
	}
	/**
	 * 从数据库里面取得轻呼版的数据
	 * @return 当前页的数据，已是最后一页时为null
	 */
	private List<NewsInDB> requestDB(){
		List<NewsInDB> ns= null;
		if (!isLastPage) {
			FinalDb db=FinalDb.create(((MainActivity) getActivity()).daoConfig);
			// Rows come newest first by publishtime, with (page-1)*10 and page*10 passed as the
			// two bounds, so page 2 gives 10 and 20. Each NewsInDBList row is turned into a
			// NewsInDB through change(), the same item type the server path yields.
			List<NewsInDBList> mListLite=db.findAllByWhereLimit(NewsInDBList.class,null, "publishtime desc",(page-1)*10, page*10);
			ns=new ArrayList<NewsInDB>();
			for (NewsInDBList n: mListLite) {
				ns.add(n.change());
			}
		}
		return ns;
	}
	/**
	 * Applies one database page to the list on the calling thread. A null from requestDB, which it
	 * returns once isLastPage is set, changes nothing.
	 */
	private void loadDataDb(List<NewsInDB> ns){
		if (null!=ns) {
			final int currentSize=ns.size();
			// With an empty page only the footer changes and rows already in datas stay on screen,
			// but a refresh that finds nothing empties the list and ends at once.
			if(currentSize==0){
				isLastPage=true;
				if(!isLoadMore){
					datas.clear();
					adapter.notifyDataSetChanged();
				}
				mPullRefreshListView.onRefreshComplete();
				if (foot_load_more.getVisibility()==View.VISIBLE) {
					((BaseActivity)getActivity()).setViewGone(foot_load_more);
					((BaseActivity)getActivity()).setViewVisible(foot_no_more);
				}
			}else{
				// Under ten rows means no more pages, so the footer switches from load more to no
				// more; a full page switches it back in case an earlier load had hidden it.
				if(currentSize<10){
					isLastPage=true;
					if (foot_load_more.getVisibility()==View.VISIBLE) {
						((BaseActivity)getActivity()).setViewGone(foot_load_more);
						((BaseActivity)getActivity()).setViewVisible(foot_no_more);
					}
				}else{
					if (foot_no_more.getVisibility()==View.VISIBLE) {
						((BaseActivity)getActivity()).setViewGone(foot_no_more);
						((BaseActivity)getActivity()).setViewVisible(foot_load_more);
					}
				}
				if(!isLoadMore)
					datas.clear();
				datas.addAll(ns);
				adapter.notifyDataSetChanged();
				// Page 1 means a first load or a refresh, so the list scrolls back to its top.
				if(page==1){
					mPullRefreshListView.getRefreshableView().smoothScrollToPosition(0);
				}
				//关闭刷新
				((MainActivity)getActivity()).application.asyCall(new Runnable() {
					@Override
					public void run() {
						// The indicator closes half a second later: the wait runs on a background
						// thread through asyCall, and post() moves onRefreshComplete back onto the
						// list's UI thread.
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
	public void onPostExecute(Response response) {
		// Receives the reply to request(). List, footer and adapter changes are posted with
		// runOnUiThread, while the dialog and refresh indicator are closed first whatever the
		// reply holds.
		mProgressDialog.dismiss();
		// Every answer, also an empty page, a failure or none at all, ends a pull-to-refresh.
		mPullRefreshListView.onRefreshComplete();
		// After the screen has left, getActivity() is null and nothing is left to show.
		if(null!=response&&null!=getActivity()){

			if(response.isSuccess()){
				JSONObject obj =response.getModel();//服务器返回的list
				// The item count drives the same cases as loadDataDb: 0 ends paging and a refresh
				// empties the list, 1 to 9 ends paging, and ten or more keeps load more shown.
				final List<NewsInDB> currentNewsList=JSONHelper.json2NewsList(obj);
				final int currentSize=currentNewsList.size();
				System.out.println("currentSize = "+currentSize);
				if(currentSize==0){
					isLastPage=true;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// A refresh that finds nothing empties the list.
							if(!isLoadMore){
								datas.clear();
								adapter.notifyDataSetChanged();
							}
							if (foot_load_more.getVisibility()==View.VISIBLE) {
								((BaseActivity)getActivity()).setViewGone(foot_load_more);
								((BaseActivity)getActivity()).setViewVisible(foot_no_more);
							}

						}
					});
				}else{
					if(currentSize<10){
						isLastPage=true;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (foot_load_more.getVisibility()==View.VISIBLE) {
									((BaseActivity)getActivity()).setViewGone(foot_load_more);
									((BaseActivity)getActivity()).setViewVisible(foot_no_more);
								}
							}
						});
					}else{
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (foot_no_more.getVisibility()==View.VISIBLE) {
									((BaseActivity)getActivity()).setViewGone(foot_no_more);
									((BaseActivity)getActivity()).setViewVisible(foot_load_more);
								}
							}
						});
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!isLoadMore)
								datas.clear();
							datas.addAll(currentNewsList);
							adapter.notifyDataSetChanged();
							if(page==1){
								mPullRefreshListView.getRefreshableView().smoothScrollToPosition(0);
							}
							mPullRefreshListView.onRefreshComplete();
						}
					});
					// Each received item is stored through change() as a NewsInDBList row, so
					// requestDB can page through it later when offline; this runs on the calling
					// thread, not in the posted runnables.
					FinalDb db=FinalDb.create(((MainActivity) getActivity()).daoConfig);
					for(NewsInDB n:currentNewsList){
						db.saveWithIgnore(n.change());
					}
				}
			}else{
				// On failure the server's message is shown as a long toast and the list stays as
				// it is.
				final String msg = response.getMessage();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	private void init(View v) {
		// The user cannot cancel this dialog; it stays up until onPostExecute dismisses it.
		mProgressDialog = new Dialog(getActivity(),R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		news_sreach = (ImageView) v.findViewById(R.id.news_sreach);
		back = (ImageView) v.findViewById(R.id.back);
		//设置pulltorefreshlistview的风格
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		// The footer holds both the load more and no more labels; loadDataDb and onPostExecute
		// swap them only when the one being hidden is visible.
		View foot =inflater.inflate(R.layout.footer_layout, null);
		foot_load_more = (TextView) foot.findViewById(R.id.toast_next_page);
		foot_no_more = (TextView) foot.findViewById(R.id.toast_no_more);
		mPullRefreshListView.getRefreshableView().addFooterView(foot);
		//关闭过度滚动效果
		if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.GINGERBREAD){
			mPullRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	private void setViewContent(){
		//设置数据
		params=new HashMap<String, Object>();
		datas=CollectionUtil.newArrayList();
		// The pager keeps this fragment when the section changes, so a new view pages from the start.
		page=1;
		isLastPage=false;
		adapter=new AdapterWithReadlist(datas,getActivity());
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
	}
	/**
	 * Pull-to-refresh handler: goes back to page 1 and clears isLastPage, and isLoadMore false
	 * makes the next result replace the list rather than append to it.
	 */
	private void Refresh(){
		isLastPage=false;
		isLoadMore=false;
		page=1;
		//强制刷新
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			loadDataDb(requestDB());
		}else {
			params.put("page", page);
			request(params);
		}
	}
	/**
	 * Called when the last row becomes visible. It advances page and asks for it with isLoadMore
	 * set, so rows are appended; once isLastPage is set the fetch itself is skipped.
	 */
	private void loadMore(){
		isLoadMore=true;
		page++;
		if (((MainActivity) getActivity()).application.getCurrentNet()==-1) {
			loadDataDb(requestDB());
		}else {
			params.put("page", page);
			request(params);
		}
	}
	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showLeft();
			}
		});
		news_sreach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NewsSearchActivity.class));
			}
		});
		//设置下拉listview的监听器
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer added in init carries no data item, so a tap on it gives null and
				// opens nothing; otherwise the item's id goes to the detail screen under "id".
				NewsInDB n=(NewsInDB) parent.getItemAtPosition(position);
				if(null!=n){
					Intent target=new Intent(getActivity(),NewsDetailActivity.class);
					target.putExtra("id", n.getId());
					startActivity(target);
				}
			}
			
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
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
