/*
 * Shows one notice passed in as the serializable "notice" extra: the sender's nickname, the time
 * and the content. It sends no requests, so all data callbacks are empty.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Notice;

import xtom.frame.util.XtomTimeUtil;

/**
 * 通知详情 (NoticeAdapter marks the notice read before opening this screen)
 */
public class NoticeInfoActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView nickname, regdate, content;
	private Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		nickname = (TextView) findViewById(R.id.nickname);
		regdate = (TextView) findViewById(R.id.regdate);
		content = (TextView) findViewById(R.id.content);
	}

	@Override
	protected void getExras() {
		// The notice is only read from the intent, and nothing here fetches or updates it.
		notice = (Notice) mIntent.getSerializableExtra("notice");
	}

	@Override
	protected void setListener() {
		title.setText("通知详情");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// notice is set in getExras, so that method must have run before this one fills the
		// fields.
		nickname.setText(notice.getNickname());
		// regdate is reformatted through XtomTimeUtil into the "yyyy.MM.dd HH:mm" pattern, so
		// year, month and day are followed by hours and minutes.
		regdate.setText(XtomTimeUtil.TransTime(notice.getRegdate(), "yyyy.MM.dd HH:mm"));
		content.setText(notice.getContent());
	}

}
