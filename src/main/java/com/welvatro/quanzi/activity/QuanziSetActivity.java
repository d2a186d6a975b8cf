/*
 * Lets the current user choose whether goods posted in their circles need their approval. The last
 * saved choice is kept in shared preferences under "circle_check_" plus the user id, and it is
 * restored into the RadioGroup when the screen opens. Pressing ok sends the choice with quanziSet.
 * The sent value is stored only when the server reports success, after which a success dialog
 * shows and the screen closes a second later.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 圈子设置：在我的圈子里发布的商品是否要经我审核
 */
public class QuanziSetActivity extends BaseActivity {
	private Button left, right, ok;
	private TextView title;
	private RadioGroup radioGroup;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quanziset);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// Only a stored "0" checks rbt1; any other stored value, or none, leaves the RadioGroup as
		// the layout set it.
		if ("0".equals(XtomSharedPreferencesUtil.get(mContext, "circle_check_" + user.getId())))
			radioGroup.check(R.id.rbt1);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_SET:
			showProgressDialog("正在保存...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_SET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_SET:
			// 保存的设置在下次打开时显示
			XtomSharedPreferencesUtil.save(mContext, "circle_check_" + user.getId(),
					netTask.getParams().get("check"));
			showTextDialog("设置成功");
			// Closing is delayed by 1000 ms, posted on the title view, so the success dialog stays
			// in view for a moment before finish.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_SET:
			// Nothing is saved on failure, so the stored choice stays as it was.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_SET:
			showTextDialog("保存设置信息失败");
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
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		ok = (Button) findViewById(R.id.login_confirm);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("圈子设置");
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
				// "1": goods posted in my circles wait for my approval; "0": they are shown at once.
				String check = radioGroup.getCheckedRadioButtonId() == R.id.rbt0 ? "1" : "0";
				// Sent with the current user's token. The progress dialog around the request comes
				// from callBeforeDataBack and callAfterDataBack.
				getNetWorker().quanziSet(user.getToken(), check);
			}
		});
	}
}
