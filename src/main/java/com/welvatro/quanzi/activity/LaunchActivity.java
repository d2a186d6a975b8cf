/*
 * Runs the start-up sequence. It requests system init data and stores the first returned record in
 * QuanziApplication. It then either logs in with the credentials LoginActivity saved or goes
 * straight to MainActivity. A failed or unreachable login still opens MainActivity, only without a
 * stored user, but a failed init shows a dialog and leaves the app on this screen. toMain is where
 * this screen finishes itself.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.SysInitInfo;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动页：系统初始化，自动登录后进入首页
 */
public class LaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_launch);
		super.onCreate(savedInstanceState);
		getNetWorker().init();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			@SuppressWarnings("unchecked")
			HemaArrayResult<SysInitInfo> iResult = (HemaArrayResult<SysInitInfo>) baseResult;
			// Only the first object is kept. The reply must hold at least one, since get(0) on an
			// empty list throws IndexOutOfBoundsException. Other screens read the system page size
			// from this stored record.
			QuanziApplication.getInstance().setSysInitInfo(iResult.getObjects().get(0));
			// Auto login runs only when the stored flag is exactly "true", which LoginActivity
			// writes after a successful login; any other value, including none, skips login.
			if ("true".equals(XtomSharedPreferencesUtil.get(mContext, "isAutoLogin"))) {
				getNetWorker().clientLogin(XtomSharedPreferencesUtil.get(mContext, "username"),
						XtomSharedPreferencesUtil.get(mContext, "password"));
			} else {
				toMain();
			}
			break;
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Stores the logged-in user in QuanziApplication before leaving for MainActivity.
			QuanziApplication.getInstance().setUser(uResult.getObjects().get(0));
			toMain();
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
		case INIT:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_LOGIN:
			// A rejected auto login is not reported; the app simply continues without a stored
			// user.
			toMain();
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
		case INIT:
			showTextDialog("网络连接失败");
			break;
		case CLIENT_LOGIN:
			toMain();
			break;
		default:
			break;
		}
	}

	private void toMain() {
		startActivity(new Intent(mContext, MainActivity.class));
		// Finishing removes the launch screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}
}
