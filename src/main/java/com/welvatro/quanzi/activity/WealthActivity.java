/*
 * Shows wealth records in a two-page ViewPager, one page per keytype, with a radio group acting as
 * the page tabs. The pages and their data loading live in WealthPagerAdapter. This screen only
 * builds the two parameter sets and keeps the radio group and pager in step. It makes no requests
 * itself, so its network callbacks are empty.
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
import com.welvatro.quanzi.adapter.WealthPagerAdapter;

import java.util.ArrayList;

/**
 * 财富记录：银币(keytype "1")、金币(keytype "2")
 */
public class WealthActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private RadioGroup typeRadioGroup;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wealth);
		super.onCreate(savedInstanceState);
		// Order matters here: index 0 gets keytype "1" and index 1 gets keytype "2". The radio
		// mapping below assumes exactly these two pages.
		ArrayList<WealthPagerAdapter.Params> params = new ArrayList<WealthPagerAdapter.Params>();
		params.add(new WealthPagerAdapter.Params("1"));
		params.add(new WealthPagerAdapter.Params("2"));
		viewPager.setAdapter(new WealthPagerAdapter(this, params));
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
	}

	@Override
	protected void setListener() {
		title.setText("财富");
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
				// Any button other than rbt0 selects page 1.
				viewPager.setCurrentItem(checkedId == R.id.rbt0 ? 0 : 1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// RadioGroup.check does nothing for the button that is already checked, so the tab
				// handler and the page handler do not keep triggering each other.
				typeRadioGroup.check(position == 0 ? R.id.rbt0 : R.id.rbt1);
			}
		});
	}

}
