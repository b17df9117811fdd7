/*
 * Registers a new account. On click, it checks the account, nick and password lengths, then posts
 * them through the post-once remote manager while a non-cancelable progress dialog is shown.
 * onPostExecute dismisses the dialog. On failure it toasts the server message; on success it
 * stores the entered credentials through UserDOHolder, returns RESULT_OK and finishes.
 */
package com.beldevo.note.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.note.R;
import com.beldevo.note.activities.common.ThreadAid;
import com.beldevo.note.activities.common.ThreadListener;
import com.beldevo.note.androidext.BaseActivity;
import com.beldevo.note.biz.UserDO;
import com.beldevo.note.common.UserDOHolder;
import com.beldevo.note.config.Config;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;

public class RegisterActivity extends BaseActivity implements ThreadListener {
	private EditText res_account, res_nick, res_pwd;
	private Button register;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		init();
		addListener();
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

	private void init() {
		res_account = (EditText) findViewById(R.id.res_account);
		res_nick = (EditText) findViewById(R.id.res_nick);
		res_pwd = (EditText) findViewById(R.id.res_pwd);
		register = (Button) findViewById(R.id.register);
		mProgressDialog = new Dialog(this, R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);
	}

	@Override
	public void onPostExecute(final Response response) {
		mProgressDialog.dismiss();
		if (response != null) {
			// The reply is handled inside runOnUiThread because it reads the EditTexts, shows
			// toasts and finishes the activity.
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (!response.isSuccess()) {
							Toast.makeText(RegisterActivity.this, response.getMessage(), Toast.LENGTH_LONG)
									.show();
						} else {
							// The credentials are read again from the fields at reply time, not
							// taken from the request that was sent.
							String account = res_account.getText().toString();
							String nick = res_nick.getText().toString();
							String psw = res_pwd.getText().toString();
							UserDO userDO = new UserDO();
							userDO.setAccount(account);
							userDO.setNick(nick);
							userDO.setPassword(psw);
							UserDOHolder.saveUser(RegisterActivity.this, userDO);
							RegisterActivity.this.toastShort("注册成功");
							// RESULT_OK tells a caller that started this for a result that
							// registration succeeded.
							RegisterActivity.this.setResult(RESULT_OK);
							RegisterActivity.this.finish();
						}
					} catch (Exception e) {
						// Failures while saving the user are only logged, so the form stays open
						// with no message.
						logError(e.getMessage(), e);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addListener() {
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = res_account.getText().toString();
				String nick = res_nick.getText().toString();
				String psw = res_pwd.getText().toString();
				// The checks run in order and only the first failure is shown. For example, the
				// account "abc" alerts about the account even if the password is also too short.
				// Account and nick allow 4 to 20 characters, the password 6 to 20.
				if (!lengthValidator(account, 4, 20)) {
					alert("账号长度为：4 ~ 20 个字符");
				} else if (!lengthValidator(nick, 4, 20)) {
					alert("昵称长度为：4 ~ 20 个字符");
				} else if (!lengthValidator(psw, 6, 20)) {
					alert("密码长度为：6 ~ 20 个字符");
				} else {
					RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
					String url = Config.getConfig().getProperty("beldevo.register.url");
					Request request = remoteManager.createPostRequest(url);
					request.addParameter("account", account);
					request.addParameter("nick", nick);
					request.addParameter("password", psw);
					application.asyInvoke(new ThreadAid(RegisterActivity.this, request));
					// The dialog is shown right after dispatch, and onPostExecute dismisses it
					// whatever the reply.
					mProgressDialog.show();
				}
			}
		});
	}
}
