/*
 * Displays one thread, whose id arrives in the "id" extra, in a WebView with a title, a time and
 * comment line, and previous/next buttons. A locally stored copy is used when present; otherwise a
 * remote query is run, and onPostExecute parses the reply, renders it and saves it so later visits
 * read the store. Previous and next each open a fresh instance for the neighbouring id and finish
 * this one. A missing id or "-1" leaves the layout unpopulated and makes no request.
 */
package com.beldevo.note.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.config.Config;
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;

import java.io.File;

import net.tsz.afinal.FinalDb;

public class ThreadDetailActivity extends BaseActivity implements
		ThreadListener {

	private TextView news_title;
	private TextView news_time_comment;
	private WebView content;
	private Button prefix;
	private Button next;
	private ScrollView content_scroll;
	private ThreadInDB threadInDB;
	private String threadId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_detail);
		threadId = getIntent().getStringExtra("id");

		// "-1" is treated like a missing id: no views are wired up and nothing is loaded.
		if (threadId != null && !"-1".equals(threadId)) {
			initView();

			FinalDb finalDb = FinalDb.create(daoConfig);

			// The extra is used as the primary key; null means no stored copy.
			threadInDB = finalDb.findById(threadId, ThreadInDB.class);

			if (threadInDB != null) {
				Log.i("info", "read db");
				loadContentFromDb();
			} else {
				Log.i("info", "read web");
				request();
			}
		}

		
	}
	
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

	private void loadContentFromDb() {

		news_title.setText(threadInDB.getTitle());
		news_time_comment.setText(formatTimeAndCommentNum(threadInDB));
		// A neighbour exists only when its id is above zero, so zero or negative hides the button.
		if (threadInDB.getNextId() > 0) {
			setViewVisible(next);
		} else {
			setViewGone(next);
		}

		if (threadInDB.getPrefixId() > 0) {
			setViewVisible(prefix);
		} else {
			setViewGone(prefix);
		}
		
		// The stored HTML replaces the asset page loaded in initView; with a null base URL,
		// relative links in it have no base.
		content.loadDataWithBaseURL(null, threadInDB.getContent(),"text/html", "utf-8", null);

	}

	private void request() {
		RemoteManager remoteManager = RemoteManager
				.getFullFeatureRemoteManager();

		Request request = remoteManager
				.createQueryRequest(Config.getConfig().getProperty(
						"beldevo.threaddetail.url"));

		// The URL comes from the "beldevo.threaddetail.url" config property, with the thread id as
		// the "id" parameter.
		request.addParameter("id", threadId);

		// The reply comes back through onPostExecute, since this activity is the ThreadListener
		// handed to ThreadAid.
		application.asyInvoke(new ThreadAid(this, request));
	}

	@Override
	public File getCacheDir() {
		return this.application.getCacheDir();
	}

	@Override
	public void onPostExecute(final Response response) {
		// A null response is ignored, leaving the screen as it was.
		if (response != null) {
			try {

				// A failed response only shows its message as a long toast; nothing is stored.
				if (!response.isSuccess()) {
					Toast.makeText(this, response.getMessage(),
							Toast.LENGTH_LONG).show();
				} else {

					threadInDB = JSONHelper
							.json2ThreadDetail(response.getModel());

					// The view updates go through runOnUiThread so views are touched only on the
					// UI thread, whatever thread delivers the response.
					this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							news_title.setText(threadInDB.getTitle());
							news_time_comment
									.setText(formatTimeAndCommentNum(threadInDB));
							if (threadInDB.getNextId() > 0) {
								setViewVisible(next);
							} else {
								setViewGone(next);
							}

							if (threadInDB.getPrefixId() > 0) {
								setViewVisible(prefix);
							} else {
								setViewGone(prefix);
							}

							content.loadDataWithBaseURL(null, threadInDB.getContent(),
									"text/html", "utf-8", null);

						}
					});
					
					// Saving runs right after the post, not after rendering, so the two may happen
					// in either order.
					FinalDb finalDb = FinalDb.create(daoConfig);
					finalDb.save(threadInDB);
				}
			} catch (Exception e) {
				logError(e.getMessage(), e);
			}
		}

	}
	
	
	public void handlePrefix(View v) {
		
		// Relies on threadInDB already loaded; the button is shown only when the previous id is
		// above zero.
		Intent intent = new Intent(this, ThreadDetailActivity.class);
		intent.putExtra("id", String.valueOf(threadInDB.getPrefixId()));
		startActivity(intent);
		
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// This instance is finished so moving between threads does not pile up screens.
		finish();
	}

	public void handleNext(View v) {
		
		
		Intent intent = new Intent(this, ThreadDetailActivity.class);
		intent.putExtra("id", String.valueOf(threadInDB.getNextId()));
		startActivity(intent);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
		finish();
		
	}

	public void handleBack(View v) {
		// The transition set after finish applies to this screen's exit.
		finish();

		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	private void initView() {
		news_title = (TextView) findViewById(R.id.news_title);
		news_time_comment = (TextView) findViewById(R.id.news_time_comment);
		content = (WebView) findViewById(R.id.webview);

		content.setWebViewClient(new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("info", "url:" + url);
				// Image links are swallowed: returning true keeps the WebView from loading them,
				// and nothing else opens.
				if (url.endsWith("jpg") || url.endsWith("JPG")
						|| url.endsWith("png") || url.endsWith("PNG")) {
					return true;
				} else {
					// Any other link is handed to another app through a VIEW intent, and the
					// WebView itself never navigates.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(url);

					intent.setData(content_url);
					// A link that no installed app can open is left as it is.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}
		 });
		 
		 WebSettings webSettings=content.getSettings();
		 webSettings.setAppCacheEnabled(true);
	     // 设置缓存大小，我设为了100M
		 webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
		 // Cached copies are used even when stale, and the network is tried only on a miss.
		 webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setSupportZoom(false);
		 // A local asset page shows until the thread's HTML replaces it.
		 content.loadUrl("file:///android_asset/lightTheme.html");
		 
		prefix = (Button) findViewById(R.id.news_detail_prefix);
		next = (Button) findViewById(R.id.news_detail_next);
		content_scroll = (ScrollView) findViewById(R.id.content_scroll);
		// The SDK string is parsed as an int, and overscroll is turned off only on Gingerbread or
		// later.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			content_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	private CharSequence formatTimeAndCommentNum(ThreadInDB thread){
		
		// Builds "发表时间:" plus the publish time, five spaces, then the comment count followed by
		// "评论".
		return "发表时间:"+thread.getPublishTime()+"     "+thread.getCommentNum()+"评论";
		
	}
}
