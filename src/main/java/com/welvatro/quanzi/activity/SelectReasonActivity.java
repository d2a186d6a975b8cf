/*
 * Reports an item, whose id arrives in the "id" extra, by letting the user pick a reason from a
 * server-supplied list. onCreate requests the reason list at once. When it arrives, the reasons
 * are kept and their names fill a plain list, and the progress bar is hidden whether or not the
 * request succeeded. Tapping a row needs a signed-in user: without one the login prompt appears,
 * otherwise the report is sent with the chosen reason's id. A successful report shows a toast,
 * sets RESULT_OK and closes; a failure of either request shows a dialog and leaves the screen
 * open.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.model.Reason;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 选择举报原因，举报"id"所指的商品或服务；举报成功后返回RESULT_OK
 */
public class SelectReasonActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private ListView listView;
	private ProgressBar progressBar;
	private String id;
	/**
	 * Starts empty and is replaced by the server's list. Its order is the order of the rows shown,
	 * which the click handler relies on.
	 */
	private ArrayList<Reason> reasons = new ArrayList<Reason>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectreason);
		super.onCreate(savedInstanceState);
		getNetWorker().jubaoList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_JVBAO:
			// Only the report gets a modal dialog; the reason list shows its progress with the
			// inline bar instead.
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
		case JUBAO_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case GOODS_JVBAO:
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
		case JUBAO_LIST:
			HemaArrayResult<Reason> rResult = (HemaArrayResult<Reason>) baseResult;
			// The names list is built from these in the same order, so row position i maps to
			// reasons.get(i).
			reasons = rResult.getObjects();
			ArrayList<String> names = new ArrayList<String>();
			for (Reason reason : reasons)
				names.add(reason.getName());
			listView.setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, names));
			break;
		case GOODS_JVBAO:
			XtomToastUtil.showShortToast(mContext, "举报成功");
			setResult(RESULT_OK);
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
		case JUBAO_LIST:
		case GOODS_JVBAO:
			// When the server answers with a failure, both requests show its own message.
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
		case JUBAO_LIST:
			showTextDialog("获取举报原因失败");
			break;
		case GOODS_JVBAO:
			showTextDialog("举报失败");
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
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("选择举报原因");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// The user is read at tap time rather than once. A sign-in that happens while this
				// screen is open is therefore seen on the next tap.
				User user = QuanziApplication.getInstance().getCurrentUser();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					getNetWorker().goodsJvbao(user.getToken(), id,
							reasons.get(position).getId());
				}
			}
		});
	}

}
