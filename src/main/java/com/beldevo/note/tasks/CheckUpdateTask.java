/*
 * Checks the server for a newer build and, if there is one, lets the user download and install it.
 * run() queries the configured update URL, compares versionCode with the installed package, and
 * posts every UI step through handler. Choosing update shows a progress dialog and hands
 * download() to application.asyCall. download() posts progress updates, then either install() or a
 * toast followed by startMain(). The dialog, progress bar and label fields are filled in
 * showDownloadDialog before download starts, and the runnables posted from download() depend on
 * them.
 */
package com.beldevo.note.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.note.R;
import com.beldevo.note.activities.MainActivity;
import com.beldevo.note.androidext.NoteApplication;
import com.beldevo.note.config.Config;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;
import com.beldevo.note.remote.parser.JsonResponseParser;
import com.beldevo.note.tasks.message.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：服务器的版本号比本程序高，并且欢迎页还没有跳转时，弹出更新对话框。
 * 更新：把安装包下载到SD卡并打开安装；以后再说或下载失败：进入主界面。
 */
public class CheckUpdateTask implements Runnable {

	/**
	 * Supplies package information for the version comparison and runs the download through
	 * asyCall.
	 */
	private NoteApplication application;
	private Activity activity;
	private Handler handler;
	private MessageHelper messageHelper;
	/**
	 * Set only by showDownloadDialog; every outcome of download() dismisses this dialog.
	 */
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private TextView downloadLabel;

	public CheckUpdateTask(NoteApplication application, Activity activity, Handler handler, MessageHelper messageHelper) {
		this.application = application;
		this.activity = activity;
		this.handler = handler;
		this.messageHelper = messageHelper;
	}

	@Override
	public void run() {
		RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("beldevo.update.url"));
		Response response = remoteManager.invoke(request, new JsonResponseParser());
		// A null response (a body that was not JSON) and a response marked unsuccessful are
		// treated the same: the check is logged and ends with no dialog.
		if (response == null || !response.isSuccess()) {
			Log.i("info", "check update failed");
			return;
		}
		try {
			// data must carry versionCode, and for a newer build also versionName and url; a
			// missing key raises JSONException, which is logged and ends the check silently.
			JSONObject data = response.getModel().getJSONObject("data");
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
			Log.i("info", "server versionCode:" + data.getInt("versionCode") + " local:" + packageInfo.versionCode);
			// 欢迎页已经跳转（set()返回true）时不再打扰
			if (data.getInt("versionCode") > packageInfo.versionCode && !messageHelper.set()) {
				// Copied into final locals so the posted runnable can capture them.
				final String versionName = data.getString("versionName");
				final String url = data.getString("url");
				// The dialog is built inside a runnable posted to handler rather than on the
				// thread that ran the check.
				handler.post(new Runnable() {
					public void run() {
						showUpdateDialog(versionName, url);
					}
				});
			}
		} catch (JSONException e) {
			Log.i("info", "update answer error:" + e);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("info", "package not found:" + e);
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		// Not cancelable, so the user has to press one of the two buttons; "以后再说" goes straight to
		// the main screen.
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + versionName + "，是否现在更新？")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(url);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startMain();
					}
				}).show();
	}

	private void showDownloadDialog(final String url) {
		View v = LayoutInflater.from(activity).inflate(R.layout.update_client, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_client_download_progress_bar);
		downloadLabel = (TextView) v.findViewById(R.id.textViewDownloadLabel);
		// Not cancelable, so a download that has started cannot be abandoned from the UI.
		downloadDialog = new AlertDialog.Builder(activity).setTitle("正在下载").setView(v).setCancelable(false).show();
		// The blocking download goes through application.asyCall instead of running inside the
		// click handler.
		application.asyCall(new Runnable() {
			public void run() {
				download(url);
			}
		});
	}

	/**
	 * 在后台线程下载安装包，进度和结果交给handler
	 */
	private void download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Used both for the free-space check and as the denominator of the progress
			// percentage.
			final int length = conn.getContentLength();
			File dir = Environment.getExternalStorageDirectory();
			// 没有SD卡或空间不够
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || dir.getUsableSpace() < length) {
				handler.post(new Runnable() {
					public void run() {
						downloadDialog.dismiss();
						Toast.makeText(activity, R.string.update_client_sd_no_space_msg, Toast.LENGTH_SHORT).show();
						startMain();
					}
				});
				return;
			}
			// Always the same name at the storage root, so a new download overwrites any earlier
			// file.
			final File file = new File(dir, "note.apk");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// The multiplication is done in long so count*100 cannot overflow an int; for
					// example, 2,100,000 of 4,200,000 bytes gives 50.
					final int percent = (int) (count * 100L / length);
					// Posts only when the whole-number percent changes, so a full download sends
					// roughly 100 updates instead of one per 4 KB buffer.
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(percent);
								downloadLabel.setText(percent + "%");
							}
						});
					}
				}
			} finally {
				// Runs even when a read or write fails; the IOException then reaches the catch
				// below.
				out.close();
				in.close();
			}
			Log.i("info", "apk downloaded:" + file.getAbsolutePath());
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					install(file);
				}
			});
		} catch (IOException e) {
			Log.i("info", "download failed:" + e);
			handler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					Toast.makeText(activity, R.string.app_label_conect_network_fail, Toast.LENGTH_SHORT).show();
					startMain();
				}
			});
		} finally {
			// Runs on every path, including the early return for missing space.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The archive MIME type makes the system package installer open the downloaded file
		// through a file Uri.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	private void startMain() {
		// Starts MainActivity by an explicit intent without finishing the current activity.
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
