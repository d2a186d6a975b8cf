/*
 * Fetches the help entries once when the screen opens and shows them in a list. onCreate sends the
 * helpList request, and the reply comes back through the callBack methods. Each callback switches
 * on the request type, so only HELP_LIST is acted on. On success a new HelpAdapter wraps the
 * returned items, and a server or network failure shows a dialog with the reason. The spinner is
 * hidden in callAfterDataBack, and the back button closes the screen.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.HelpAdapter;
import com.welvatro.quanzi.model.Help;

import xtom.frame.view.XtomListView;

/**
 * 帮助列表
 */
public class HelpListActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private XtomListView listView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that any view lookup done during the base
		// class's creation sees this layout; the request is sent only after both.
		setContentView(R.layout.activity_helplist);
		super.onCreate(savedInstanceState);
		getNetWorker().helpList();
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
		case HELP_LIST:
			// The spinner is only hidden here; nothing in this class shows it again.
			progressBar.setVisibility(View.GONE);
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
		case HELP_LIST:
			// The cast assumes the HELP_LIST reply arrives as a HemaArrayResult of Help; any other
			// result type would throw ClassCastException here.
			HemaArrayResult<Help> hResult = (HemaArrayResult<Help>) baseResult;
			// A fresh adapter is built from the returned items on every success rather than
			// updating an existing one.
			HelpAdapter helpAdapter = new HelpAdapter(mContext, hResult.getObjects());
			helpAdapter.setEmptyString("暂无帮助");
			listView.setAdapter(helpAdapter);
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
		case HELP_LIST:
			// A server-side rejection shows the server's own message, while a transport failure
			// below shows a fixed text instead.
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
		case HELP_LIST:
			showTextDialog("获取帮助列表失败");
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
		listView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("帮助");
		// No listener is ever set on the right title button, so it is hidden; only the left button
		// acts, closing the screen.
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
