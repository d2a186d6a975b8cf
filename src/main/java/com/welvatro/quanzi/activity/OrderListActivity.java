/*
 * Shows the orders of one item, whose id arrives as the "id" extra, in a pull-to-refresh list
 * split by a RadioGroup into status 0 and status 1. Each load goes through getList, which sends
 * the current status and a page number. Page "0" replaces the list and any later page appends to
 * it. Switching tabs resets the page and shows the progress bar, and the adapter is rebuilt when
 * its status differs from the one just loaded.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.OrderAdapter;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 交易记录：一件商品的订单，分待确认（status 0）与已确认（status 1）
 */
public class OrderListActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private User user;
	private String id;
	/**
	 * Either 0 or 1, set from the checked tab, and sent as a string with each request.
	 */
	private int status = 0;
	private RadioGroup radioGroup;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	/**
	 * One list shared with OrderAdapter. It is cleared and refilled in place so the adapter sees
	 * every change.
	 */
	private ArrayList<Order> orders = new ArrayList<Order>();
	private OrderAdapter adapter;
	/**
	 * Page counter for refresh and load-more, where the first page is 0.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderlist);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		getList("0");
	}

	private void getList(String page) {
		// Sends the current status with the given page for the item id read from the intent.
		getNetWorker().orderList(user.getToken(), id, "", String.valueOf(status), page);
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
		case ORDER_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_LIST:
			// The page sent with the request decides whether this result replaces or extends the
			// list.
			String page = netTask.getParams().get("page");
			ArrayList<Order> list = ((HemaPageArrayResult<Order>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				orders.clear();
				orders.addAll(list);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means there is no more data. With
				// a size of 20, a page of 20 orders leaves load-more on, and a page of 12 turns it
				// off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					orders.addAll(list);
				} else {
					// An empty later page ends paging and tells the user that the end was reached.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// A new adapter is made when the status changed since it was built, so it matches the
			// current tab; otherwise the shared list is only redrawn.
			if (adapter == null || adapter.status != status) {
				adapter = new OrderAdapter(this, orders, mListView, getNetWorker(), status);
				adapter.setEmptyString("没有订单");
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case ACCOUNT_REMIND:
			// OrderAdapter is built with this activity's net worker, and ACCOUNT_REMIND results
			// are shown here.
			XtomToastUtil.showShortToast(mContext, "已提醒买家");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_LIST:
			// When BaseUtil.listFailed returns true, currentPage is stepped back so the next
			// load-more asks for the same page again.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		case ACCOUNT_REMIND:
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
		case ORDER_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("获取订单失败");
			break;
		case ACCOUNT_REMIND:
			showTextDialog("提醒失败");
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("交易记录");
		right.setText("搜索");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchOrderActivity.class);
				it.putExtra("id", id);
				startActivity(it);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				status = checkedId == R.id.rbt0 ? 0 : 1;
				currentPage = 0;
				// The list stays hidden behind the progress bar until callAfterDataBack shows it
				// again, when the new tab's first page returns.
				layout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				getList("0");
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				// Refresh always starts again from page 0.
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}
}
