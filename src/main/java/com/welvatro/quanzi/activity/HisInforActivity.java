/*
 * Shows another user's content in two swipeable pages, built with Params "0" and Params "1", both
 * for the user id passed in the "id" extra. No network calls are made here, so the callback
 * methods are empty. HisinforPagerAdapter receives the page parameters and the id. A radio group
 * above the pager acts as tabs, and two listeners keep the checked tab and the visible page in
 * step.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.HisinforPagerAdapter;

import java.util.ArrayList;

/**
 * 他的资料：商品(ordertype "0")、圈子(ordertype "1")
 */
public class HisInforActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hisinfor);
		super.onCreate(savedInstanceState);
		// Page order follows list order: index 0 gets "0" and index 1 gets "1", which the
		// tab-to-page mapping below relies on.
		ArrayList<HisinforPagerAdapter.Params> params = new ArrayList<HisinforPagerAdapter.Params>();
		params.add(new HisinforPagerAdapter.Params("0"));
		params.add(new HisinforPagerAdapter.Params("1"));
		// id must already hold the intent extra when the adapter is built here; it is null when
		// the caller sent no "id".
		viewPager.setAdapter(new HisinforPagerAdapter(this, params, id));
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
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("他的资料");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rbt0 selects page 1, including -1 if the group is ever
				// cleared.
				viewPager.setCurrentItem(checkedId == R.id.rbt0 ? 0 : 1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// This is the reverse mapping: a swipe to page 0 checks rbt0 and any other page
				// checks rbt1, so the tabs follow swipes as well as taps.
				typeRadioGroup.check(position == 0 ? R.id.rbt0 : R.id.rbt1);
			}
		});
	}

}
