/*
 * Menu for the user's saved items. Two entries, goods and fuwu, share one kind of click listener
 * that opens MySaveActivity with a "keytype" extra telling which list to show. No network request
 * is made here, so the data callbacks are empty.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

/**
 * 我的收藏：收藏商品(keytype "1")、收藏服务(keytype "2")
 */
public class MySave0Activity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView goods, fuwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mysave0);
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
		goods = (TextView) findViewById(R.id.goods);
		fuwu = (TextView) findViewById(R.id.fuwu);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的收藏");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both entries get the same listener, and the clicked view decides the keytype.
		setListener(goods);
		setListener(fuwu);
	}

	/**
	 * The clicked view's id picks the keytype: R.id.goods gives "1", and any other view, here
	 * fuwu, gives "2".
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MySaveActivity.class);
				it.putExtra("keytype", v.getId() == R.id.goods ? "1" : "2");
				startActivity(it);
			}
		});
	}

}
