/*
 * Shows the current user's profile. The cached user from QuanziApplication fills the four text
 * fields at once, then a CLIENT_GET request fetches fresh data and the success callback replaces
 * the user and fills the fields again. A progress dialog is shown in callBeforeDataBack and
 * removed in callAfterDataBack around that request, while the two failure callbacks show the
 * server message or a fixed error text.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

/**
 * 个人资料
 */
public class MyInforDetailActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView nickname, idText, sex, mobile;
	/**
	 * Starts as the application's current user and is replaced by the first object of the
	 * CLIENT_GET result.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myinfordetail);
		// The layout is set before super.onCreate, and the view fields that setdata uses just
		// after it are assigned only in findView.
		super.onCreate(savedInstanceState);
		// Both the immediate fill and the request below read the token and id from this user.
		user = QuanziApplication.getInstance().getCurrentUser();
		setdata();
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	/**
	 * Each field gets a fixed Chinese label before its value, so a nickname "abc" shows as
	 * "昵称：abc"; it is called once with cached data and again after the server answers.
	 */
	private void setdata() {
		nickname.setText("昵称：" + user.getNickname());
		idText.setText("ID：" + user.getId());
		sex.setText("性别：" + user.getSex());
		mobile.setText("手机：" + user.getMobile());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showProgressDialog("正在获取个人资料");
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
		case CLIENT_GET:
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
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Only the first object of the array result is used, and any further objects are
			// ignored.
			user = uResult.getObjects().get(0);
			setdata();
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
		case CLIENT_GET:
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
		case CLIENT_GET:
			showTextDialog("获取个人资料失败");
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
		nickname = (TextView) findViewById(R.id.nickname);
		idText = (TextView) findViewById(R.id.myid);
		sex = (TextView) findViewById(R.id.sex);
		mobile = (TextView) findViewById(R.id.mobile);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("个人资料");
		// The right title button has no use on this screen, so it is hidden and takes no space.
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
