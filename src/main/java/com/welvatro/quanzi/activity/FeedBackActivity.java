/*
 * Sends the user's feedback text with adviceAdd. The title bar's right button submits. It trims
 * the text, rejects an empty entry, sends a logged-out user to login, and otherwise posts the
 * advice with the user's token. A progress dialog covers the request. Success shows a toast and
 * closes the screen; both failure paths show a dialog and keep the typed text.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交");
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
		case ADVICE_ADD:
			cancelProgressDialog();
			break;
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
		case ADVICE_ADD:
			// A toast, unlike a dialog, stays visible after finish closes the screen.
			XtomToastUtil.showShortToast(mContext, "提交成功");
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
		case ADVICE_ADD:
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
		case ADVICE_ADD:
			showTextDialog("提交失败");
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
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("意见反馈");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("提交");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming turns an entry of only spaces into "" before the isNull check. The
				// trimmed text is what gets sent.
				String advice = content.getText().toString().trim();
				// The user is read at tap time, so a login completed in between takes effect on
				// the next tap.
				User user = QuanziApplication.getInstance().getCurrentUser();
				// Empty text is checked before login. A logged-out user with no text therefore
				// sees the prompt, not the login screen.
				if (isNull(advice)) {
					XtomToastUtil.showShortToast(mContext, "请输入您的意见");
				} else if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					getNetWorker().adviceAdd(user.getToken(), advice);
				}
			}
		});
	}

}
