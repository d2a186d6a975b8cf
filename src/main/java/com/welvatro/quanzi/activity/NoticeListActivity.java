/*
 * Lists notices in a ViewPager with a single page and hands loading and actions to
 * NoticePagerAdapter. The title's right button marks all notices read through readall, and the
 * clear button empties them through clear; both act on the one adapter built in onCreate. The user
 * given to that adapter comes from the "user" intent extra, not from the application's current
 * user.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.NoticePagerAdapter;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

/**
 * 通知列表 (one page, noticetype "0": every kind of notice)
 */
public class NoticeListActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private Button clear;
	private ViewPager viewPager;
	/**
	 * Kept as a field because the two button listeners call into it after onCreate.
	 */
	private NoticePagerAdapter noticePagerAdapter;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticelist);
		super.onCreate(savedInstanceState);
		ArrayList<NoticePagerAdapter.Params> params = new ArrayList<NoticePagerAdapter.Params>();
		params.add(new NoticePagerAdapter.Params("0"));
		// user here is the value getExras read from the intent, and it is passed along unchanged.
		noticePagerAdapter = new NoticePagerAdapter(this, params, user);
		viewPager.setAdapter(noticePagerAdapter);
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
		clear = (Button) findViewById(R.id.button);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {
		user = (User) mIntent.getSerializableExtra("user");
	}

	@Override
	protected void setListener() {
		title.setText("通知");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Unlike most title bars here, the right button is shown, labelled 全部已读, and not hidden.
		right.setText("全部已读");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticePagerAdapter.readall();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticePagerAdapter.clear();
			}
		});
	}

}
