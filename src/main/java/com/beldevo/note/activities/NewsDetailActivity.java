/*
 * Shows one news article chosen by the "id" string extra. It first looks the id up in the local
 * FinalDb store and renders that row; if none is found, it sends a query request through the
 * application's async invoker, then renders and saves the parsed reply in onPostExecute. Rendering
 * fills the title and time/comment line, shows or hides the previous/next buttons, and loads the
 * article HTML into the WebView. Those buttons open a new instance of this activity for the
 * neighbouring id and finish the current one. initView must run before either load path, because
 * both write into the views it looks up.
 */
package com.beldevo.note.activities;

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
import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;

import java.io.File;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements ThreadListener {
	private TextView news_title, news_time_comment;
	private WebView content;
	private Button prefix, next;
	private String newsId;
	private NewsInDB newsInDB;
	private ScrollView content_scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		newsId = getIntent().getStringExtra("id");
		// When the extra is absent or "-1", neither initView nor any load runs, so the screen
		// shows the bare layout.
		if (newsId != null && !"-1".equals(newsId)) {
			initView();
			// A hit in the local store skips the network entirely; onPostExecute saves each
			// fetched article, so reopening the same id takes this branch.
			FinalDb finalDb = FinalDb.create(daoConfig);
			newsInDB = finalDb.findById(newsId, NewsInDB.class);
			if (newsInDB != null) {
				Log.i("info", "read db");
				loadContentFromDb();
			} else {
				Log.i("info", "read web");
				request();
			}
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

	private void loadContentFromDb() {
		news_title.setText(newsInDB.getTitle());
		news_time_comment.setText(formatTimeAndCommentNum(newsInDB));
		// A neighbour id of 0 or less means there is no such article, so its button is set gone
		// rather than left visible.
		if (newsInDB.getNextId() > 0) {
			setViewVisible(next);
		} else {
			setViewGone(next);
		}
		if (newsInDB.getPrefixId() > 0) {
			setViewVisible(prefix);
		} else {
			setViewGone(prefix);
		}

		// The HTML string replaces the placeholder asset page that initView loaded into the same
		// WebView.
		content.loadDataWithBaseURL(null, newsInDB.getContent(), "text/html", "utf-8", null);
	}

	private void request() {
		RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty(
				"beldevo.newsdetail.url"));
		request.addParameter("id", newsId);
		// This activity is passed as the ThreadListener, so the reply comes back through
		// onPostExecute.
		application.asyInvoke(new ThreadAid(this, request));
	}

	@Override
	public void onPostExecute(Response response) {
		// A null response is dropped silently, and an unsuccessful one only shows the server
		// message.
		if (response != null) {
			try {
				if (!response.isSuccess()) {
					Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					JSONObject js = response.getModel();
					newsInDB = JSONHelper.json2NewsDODetail(js);
					// All view updates are posted with runOnUiThread, so they run on the main
					// thread whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						public void run() {
							// 设置新闻标题
							news_title.setText(newsInDB.getTitle());
							// 设置时间与评论
							news_time_comment.setText(formatTimeAndCommentNum(newsInDB));
							if (newsInDB.getNextId() > 0) {
								setViewVisible(next);
							} else {
								setViewGone(next);
							}
							if (newsInDB.getPrefixId() > 0) {
								setViewVisible(prefix);
							} else {
								setViewGone(prefix);
							}
							content.loadDataWithBaseURL(null, newsInDB.getContent(), "text/html",
									"utf-8", null);
						}
					});
					// Persisting the parsed article is what makes the database branch in onCreate
					// hit on the next visit. Any failure in parsing or saving is only logged.
					FinalDb finalDb = FinalDb.create(daoConfig);
					finalDb.save(newsInDB);
				}
			} catch (Exception e) {
				logError(e.getMessage(), e);
			}
		}
	}

	public void handlePrefix(View v) {
		Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
		// onCreate reads the id as a string extra
		intent.putExtra("id", String.valueOf(newsInDB.getPrefixId()));
		startActivity(intent);
		// Build.VERSION.SDK holds the API level as a string. The slide transition is applied only
		// from Eclair onward.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Finishing replaces this screen instead of stacking it, so Back skips the articles
		// already browsed.
		this.finish();
	}

	public void handleNext(View v) {
		Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
		intent.putExtra("id", String.valueOf(newsInDB.getNextId()));
		startActivity(intent);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		this.finish();
	}

	public void handleBack(View v) {
		this.finish();
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Cache files are taken from the application's cache directory.
	 */
	@Override
	public File getCacheDir() {
		return application.getCacheDir();
	}

	private void initView() {
		news_title = (TextView) findViewById(R.id.news_title);
		news_time_comment = (TextView) findViewById(R.id.news_time_comment);
		content = (WebView) findViewById(R.id.webview);
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("info", "url:" + url);
				if (!url.endsWith("jpg") && !url.endsWith("JPG") && !url.endsWith("png")
						&& !url.endsWith("PNG")) {
					// 如果不是图片的url 使用外部浏览器打开
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
				return true;
			}
		});
		WebSettings webSettings = content.getSettings();
		webSettings.setAppCacheEnabled(true);
		// 1024 * 1024 * 100 = 104857600 bytes. LOAD_CACHE_ELSE_NETWORK serves any cached copy
		// before going to the network.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		content.loadUrl("file:///android_asset/lightTheme.html");
		prefix = (Button) findViewById(R.id.news_detail_prefix);
		next = (Button) findViewById(R.id.news_detail_next);
		content_scroll = (ScrollView) findViewById(R.id.content_scroll);
		// setOverScrollMode exists only from Gingerbread onward, so older devices skip it.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			content_scroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * With a comment count of 12, this yields "发表时间:" plus the publish time, five spaces, then
	 * "12评论".
	 */
	private CharSequence formatTimeAndCommentNum(NewsInDB news) {
		return "发表时间:" + news.getPublishtime() + "     " + news.getCommentnum()
				+ "评论";
	}
}
