/*
 * Logs the user in: the account and password are posted to the configured login URL on a
 * background call, and the returned user is stored locally on success. The login button builds the
 * request, hands it to application.asyInvoke wrapped in a ThreadAid bound to this activity, and
 * shows a blocking progress dialog. onPostExecute then closes the dialog and either shows the
 * server's message or saves the user and finishes with RESULT_OK. A successful registration also
 * closes this screen with RESULT_OK, while skip closes it with no result.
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
import com.beldevo.note.db.entity.JSONHelper;
import com.beldevo.note.remote.RemoteManager;
import com.beldevo.note.remote.Request;
import com.beldevo.note.remote.Response;
import com.beldevo.note.util.StringUtil;

/*****************************************************
 * 登录界面
 *****************************************************/
public class LoginActivity extends BaseActivity implements ThreadListener {
	private EditText username, password;
	private Button login, register, skip;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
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
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		skip = (Button) findViewById(R.id.skip);
		// Not cancelable, so the user waits until onPostExecute dismisses it.
		mProgressDialog = new Dialog(this, R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(false);
	}

	@Override
	public void onPostExecute(Response response) {
		mProgressDialog.dismiss();
		// A null response only dismisses the dialog: no message is shown and the screen stays
		// open.
		if (response != null) {
			if (!response.isSuccess()) {
				Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				UserDO userDO = JSONHelper.json2UserDO(response.getModel());
				// The password saved with the user comes from the input field at the time of the
				// response, not from the server's model.
				userDO.setPassword(password.getText().toString());
				UserDOHolder.saveUser(LoginActivity.this, userDO);
				toastShort("登录成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录，登录界面一并关闭
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void addListener() {
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = username.getText().toString();
				String psw = password.getText().toString();
				// Either field empty → toast only, and no request is sent.
				if (StringUtil.isEmpty(account) || StringUtil.isEmpty(psw)) {
					toastShort("请输入账号和密码");
				} else {
					RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
					String url = Config.getConfig().getProperty("beldevo.login.url");
					Request request = remoteManager.createPostRequest(url);
					request.addParameter("account", account);
					request.addParameter("password", psw);
					application.asyInvoke(new ThreadAid(LoginActivity.this, request));
					mProgressDialog.show();
				}
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 1 is the code onActivityResult checks for a finished registration.
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
