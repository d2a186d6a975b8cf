/*
 * Changes the signed-in user's password. The button checks that both fields are filled, then sends
 * the user's token with the old and new password through the shared net worker. While the
 * PASSWORD_SAVE request runs, the framework callbacks show a progress dialog. On success they
 * store the new password in shared preferences, show a toast and close the screen; on failure a
 * dialog shows the server's message or a generic text.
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
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private EditText oldText, newText;
	private Button ok;
	/**
	 * Set on each tap of the button, before validation. The success callback reads this field, so
	 * editing the input after submitting does not change what gets saved.
	 */
	private String new_password;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpwd);
		super.onCreate(savedInstanceState);
		// Read once here. The click handler sends this user's token, so a change of user while the
		// screen is open is not picked up.
		user = QuanziApplication.getInstance().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:
			showProgressDialog("正在保存");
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
		case PASSWORD_SAVE:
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
		case PASSWORD_SAVE:
			// the saved password is the one the next automatic login sends
			XtomSharedPreferencesUtil.save(mContext, "password", new_password);
			XtomToastUtil.showShortToast(mContext, "修改成功");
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
		case PASSWORD_SAVE:
			// The server's own message is shown, and the screen stays open for another try.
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
		case PASSWORD_SAVE:
			// Reached when no usable answer arrived; failedType is not inspected, so every kind of
			// failure shows the same text.
			showTextDialog("修改密码失败");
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
		oldText = (EditText) findViewById(R.id.old_password);
		newText = (EditText) findViewById(R.id.new_password);
		ok = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("修改密码");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String old_password = oldText.getText().toString();
				new_password = newText.getText().toString();
				// The empty-field checks run in order, so with both fields blank only the
				// old-password prompt shows. No request is sent until both checks pass.
				if (isNull(old_password)) {
					XtomToastUtil.showShortToast(mContext, "请输入原密码");
				} else if (isNull(new_password)) {
					XtomToastUtil.showShortToast(mContext, "请输入新密码");
				} else {
					getNetWorker().passwordSave(user.getToken(), old_password,
							new_password);
				}
			}
		});
	}

}
