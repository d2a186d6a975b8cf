/*
 * Shows the user's orders as four pages in a ViewPager, each page built by MyOrderPagerAdapter
 * from the current keytype and a type from "1" to "4". Two radio groups drive it: the keytype
 * group rebuilds the adapter with a new keytype, and the page group moves the pager, while swipes
 * move the page group back. The field state keeps the selected page so it can be restored after a
 * rebuild. Network callbacks react only to GOODS_ADD requests, with a progress dialog and error
 * dialogs.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.MyOrderPagerAdapter;

import java.util.ArrayList;

// 我的订单
public class MyOrderListActivity extends BaseActivity {
	private String keytype = "1";// 由keytype选择组切换："1"或"0"
	private MyOrderPagerAdapter myOrderPagerAdapter;// 列表adapter

	private Button left;// 返回
	private ImageButton right;// 搜索按钮
	private TextView title;// 标题
	private RadioGroup keytypeRadioGroup, typeRadioGroup;// keytype选择组 / 页面选择组
	private ViewPager viewPager;
	/**
	 * Written both by page-button clicks and by swipes, and read after a keytype change to restore
	 * the page.
	 */
	private int state = 1;// 当前页面：1~4 对应第0~3页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myorderlist);
		super.onCreate(savedInstanceState);
		initData();// 获取我的订单列表
	}

	/**
	 * Replaces the adapter outright, so each keytype change discards the old pages. viewPager must
	 * already be assigned by findView.
	 */
	private void initData() {
		myOrderPagerAdapter = new MyOrderPagerAdapter(this, getPageParams());
		viewPager.setAdapter(myOrderPagerAdapter);
	}

	/**
	 * Page i gets type i+1, and all pages share one keytype. For example, with keytype "0" the
	 * third page gets ("0", "3"). The state and setCurrentItem mappings below rely on this order.
	 */
	private ArrayList<MyOrderPagerAdapter.Params> getPageParams() {
		ArrayList<MyOrderPagerAdapter.Params> params = new ArrayList<MyOrderPagerAdapter.Params>();
		params.add(new MyOrderPagerAdapter.Params(keytype, "1"));
		params.add(new MyOrderPagerAdapter.Params(keytype, "2"));
		params.add(new MyOrderPagerAdapter.Params(keytype, "3"));
		params.add(new MyOrderPagerAdapter.Params(keytype, "4"));
		return params;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only GOODS_ADD gets a progress dialog, and callAfterDataBack closes it again.
		switch (information) {
		case GOODS_ADD:
			showProgressDialog("\u6b63\u5728\u4fdd\u5b58\u5546\u54c1\u4fe1\u606f");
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
		case GOODS_ADD:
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
		// No request type is handled on success.
		switch (information) {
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
		// Shows the server's own message. A request that gets no result goes to
		// callBackForGetDataFailed instead, which shows fixed text.
		case GOODS_ADD:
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
		case GOODS_ADD:
			showTextDialog("\u5546\u54c1\u4fe1\u606f\u4fdd\u5b58\u5931\u8d25");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		keytypeRadioGroup = (RadioGroup) findViewById(R.id.keytype);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("\u4ea4\u6613\u8be6\u60c5");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索订单
				Intent it = new Intent(mContext, SearchMyorderActivity.class);
				// Opens search with no extras, and this screen stays underneath it.
				startActivity(it);
			}
		});

		// One listener class serves both groups and tells them apart only by the checked button
		// id, so the ids must differ across the groups.
		keytypeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());

		// A limit above the page count keeps all four pages instantiated while swiping.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbt0:
				keytype = "1";
				initData();
				// 重建adapter后恢复之前选中的页面
				viewPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Worked case: state 3 checks rbt4 and shows page 2. Checking the button
						// re-enters this listener, which sets the same page and state.
						// onPageSelected then re-checks an already checked button, which does
						// nothing, so the calls settle.
						if (state == 1) {
							typeRadioGroup.check(R.id.rbt2);
							viewPager.setCurrentItem(0);
						}
						if (state == 2) {
							typeRadioGroup.check(R.id.rbt3);
							viewPager.setCurrentItem(1);
						}
						if (state == 3) {
							typeRadioGroup.check(R.id.rbt4);
							viewPager.setCurrentItem(2);
						}
						if (state == 4) {
							typeRadioGroup.check(R.id.rbt5);
							viewPager.setCurrentItem(3);
						}
					}
				}, 10);
				break;
			case R.id.rbt1:
				keytype = "0";
				initData();
				// Same restore as for rbt0, this time against the adapter built for keytype "0".
				viewPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (state == 1) {
							typeRadioGroup.check(R.id.rbt2);
							viewPager.setCurrentItem(0);
						}
						if (state == 2) {
							typeRadioGroup.check(R.id.rbt3);
							viewPager.setCurrentItem(1);
						}
						if (state == 3) {
							typeRadioGroup.check(R.id.rbt4);
							viewPager.setCurrentItem(2);
						}
						if (state == 4) {
							typeRadioGroup.check(R.id.rbt5);
							viewPager.setCurrentItem(3);
						}
					}
				}, 10);
				break;

			case R.id.rbt2:
				// The page change fires onPageSelected, which re-checks this same button and sets
				// the same state.
				viewPager.setCurrentItem(0);
				state = 1;
				break;

			case R.id.rbt3:
				viewPager.setCurrentItem(1);
				state = 2;
				break;

			case R.id.rbt4:
				viewPager.setCurrentItem(2);
				state = 3;
				break;

			case R.id.rbt5:
				viewPager.setCurrentItem(3);
				state = 4;
				break;

			default:
				break;
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the page buttons and state in step with swipes, so a later keytype change
			// restores this page. Positions beyond 3 are ignored.
			switch (position) {
			case 0:
				typeRadioGroup.check(R.id.rbt2);
				state = 1;
				break;

			case 1:
				typeRadioGroup.check(R.id.rbt3);
				state = 2;
				break;

			case 2:
				typeRadioGroup.check(R.id.rbt4);
				state = 3;
				break;

			case 3:
				typeRadioGroup.check(R.id.rbt5);
				state = 4;
				break;

			default:
				break;
			}
		}
	}
}
