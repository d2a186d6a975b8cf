/*
 * Logs a user in from a name and password form. Tapping login validates both fields and sends
 * clientLogin, with the progress dialog opened before the reply and closed after it. On success
 * the returned user is stored in QuanziApplication. The name, password and an auto-login flag are
 * saved to shared preferences for LaunchActivity to reuse at the next start, then MainActivity is
 * brought up and this screen closes. Server rejections show the server's message; network failures
 * show a fixed one.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private EditText usernameText, passwordText;
	private Button login;
	/**
	 * These hold the values sent with the last login request. The success handler saves these
	 * rather than the current text boxes, so edits made while the request runs are not saved.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			QuanziApplication.getInstance().setUser(user);
			// These three keys are exactly what LaunchActivity reads at start-up; isAutoLogin must
			// be the string "true" for auto login to happen there.
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "true");
			Intent it = new Intent(mContext, MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
			// closed instead of a second copy being stacked on top.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showTextDialog("登录失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		usernameText = (EditText) findViewById(R.id.username);
		passwordText = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("登录");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is not, so spaces around a password are
				// sent as typed. A name of only spaces becomes empty after trimming.
				username = usernameText.getText().toString().trim();
				password = passwordText.getText().toString();
				if (isNull(username)) {
					XtomToastUtil.showShortToast(mContext, "请输入用户名");
				} else if (isNull(password)) {
					XtomToastUtil.showShortToast(mContext, "请输入密码");
				} else {
					// This is only reached when both fields pass; the reply is handled by the
					// callBack methods above.
					getNetWorker().clientLogin(username, password);
				}
			}
		});
	}

}
