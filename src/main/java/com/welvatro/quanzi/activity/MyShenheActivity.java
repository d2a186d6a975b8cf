/*
 * Hosts two pages of review lists in a ViewPager and keeps a RadioGroup tab bar in step with it.
 * Checking a tab moves the pager, and swiping the pager checks the matching tab. The pages and
 * their data come from MyShenhePagerAdapter, and this activity sends no request itself, so each
 * callback switch has only an empty default.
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
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.MyShenhePagerAdapter;

import java.util.ArrayList;

/**
 * 我的审核：待审核与已审核两页
 */
public class MyShenheActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private RadioGroup radioGroup;
	/**
	 * Position 0 matches tab rbt0 and position 1 matches rbt1 in both listeners below.
	 */
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myshenhe);
		super.onCreate(savedInstanceState);
		// Page 0 (keytype "1") lists the items waiting for approval, page 1 (keytype "2") the
		// approved ones; the pager adapter binds Goods4Adapter and Goods5Adapter by position.
		ArrayList<MyShenhePagerAdapter.Params> params = new ArrayList<MyShenhePagerAdapter.Params>();
		params.add(new MyShenhePagerAdapter.Params("1"));
		params.add(new MyShenhePagerAdapter.Params("2"));
		// viewPager is assigned only in findView, and it is used here right after super.onCreate.
		viewPager.setAdapter(new MyShenhePagerAdapter(this, params));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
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
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的审核");
		// INVISIBLE hides the right button but, unlike GONE, keeps its space in the title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rbt0 maps to page 1.
				viewPager.setCurrentItem(checkedId == R.id.rbt0 ? 0 : 1);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 checks rbt1. Checking a tab also fires the RadioGroup
				// listener above, which sets the pager to the page it already shows.
				radioGroup.check(position == 0 ? R.id.rbt0 : R.id.rbt1);
			}
		});
	}
}
