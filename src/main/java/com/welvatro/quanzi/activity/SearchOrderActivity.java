/*
 * Lets the current user search their orders by a typed keyword and shows the results in a list
 * with pull-to-refresh and load-more. A request goes out when the search icon is tapped, when the
 * keyboard's search or go action fires, or when the list is pulled. Each request carries the
 * user's token, the "id" extra, the keyword and the page number held in currentPage. Results come
 * back through the overridden callbacks: page "0" replaces the shared goods list, later pages are
 * appended to it, and freshData pushes the changes to the adapter.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.welvatro.quanzi.adapter.Order2Adapter;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 订单搜索
 */
public class SearchOrderActivity extends BaseActivity implements
		TextView.OnEditorActionListener {
	private User user;
	/**
	 * The adapter is built over this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Order> goods = new ArrayList<Order>();
	private Button right;
	private ImageView search;
	private EditText edittext;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	/**
	 * keyid holds the last keyword read from the edit text, and id is read from the intent in
	 * getExras.
	 */
	private String keyid = "",id;
	/**
	 * Zero-based page index sent as the "page" parameter. It goes up on load-more, resets to 0 on
	 * refresh or a new search, and steps back on a failed request.
	 */
	private Integer currentPage = 0;

	private Order2Adapter order2Adapter;
	private XtomListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();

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

			case ORDER_LIST:
				// Once an order list request finishes, the progress bar is swapped for the list.
				progressBar.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);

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

			case ORDER_LIST: {

				// The page is read back from the request itself, so each response is matched with
				// the page that was asked for.
				String page = netTask.getParams().get("page");

				HemaPageArrayResult<Order> mResult = (HemaPageArrayResult<Order>) baseResult;
				ArrayList<Order> goods = mResult.getObjects();
				if ("0".equals(page)) {
					layout2.refreshSuccess();
					this.goods.clear();
					this.goods.addAll(goods);

					QuanziApplication application = QuanziApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// A short first page means there is nothing more to load. For example, 7
					// orders with a system page size of 10 turns load-more off.
					if (goods.size() < sysPagesize) {
						layout2.setLoadmoreable(false);
					} else {
						layout2.setLoadmoreable(true);
					}
				} else {// 下一页
					layout2.loadmoreSuccess();
					// An empty later page turns load-more off and tells the user the end has been
					// reached.
					if (goods.size() > 0)
						this.goods.addAll(goods);
					else {
						layout2.setLoadmoreable(false);

						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				// This clears the local result list, which hides the field, after its items were
				// copied into this.goods.
				goods.clear();
				freshData();
				break;
			}
		default:
			break;
		}

	}

	private void freshData() {
		// The adapter is created on the first result only. Later results just notify it that the
		// shared list changed.
		if (order2Adapter == null) {
			order2Adapter = new Order2Adapter(this, goods,getNetWorker());
			order2Adapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(order2Adapter);
		} else {
			order2Adapter.setEmptyString("没有符合条件的数据");
			order2Adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

			case ORDER_LIST:
				// When listFailed returns true, the page counter steps back so the next load-more
				// asks for the same page again. For example, a failed page 2 returns currentPage
				// to 1.
				if (BaseUtil.listFailed(layout2, netTask))
					currentPage--;
				break;

		default:
			break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

			case ORDER_LIST:
				if (BaseUtil.listFailed(layout2, netTask))
					currentPage--;
				showTextDialog("抱歉,获取数据失败");
				break;

		default:
			break;
	}
	}

	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.button_title_right);
		edittext = (EditText) findViewById(R.id.edittext);
		search = (ImageView) findViewById(R.id.search);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);


	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		edittext.setOnEditorActionListener(this);

		// 下拉刷新加载更多
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {

				currentPage = 0;

				keyid = edittext.getText().toString();

				// A refresh sends the current keyword again from page 0, even if the keyword is
				// empty.
				getNetWorker().orderList(user.getToken(),  id,keyid, "", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

				currentPage++;

				keyid = edittext.getText().toString();
				getNetWorker().orderList(user.getToken(), id,keyid, "", currentPage.toString());
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				keyid = edittext.getText().toString();
				// An empty keyword only shows a toast and sends no request.
				if (isNull(keyid))
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				else {
					currentPage = 0;
					getNetWorker().orderList(user.getToken(), id,keyid, "", "0");
				}
			}
		});

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			keyid = v.getText().toString();

			// An empty keyword still returns true, so the action is consumed without sending a
			// request.
			if (isNull(keyid)) {
				flag = true;
			} else {

				// 隐藏输入法
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);

				currentPage = 0;
				getNetWorker().orderList(user.getToken(), id,keyid, "", "0");
				flag = true;
			}
		}
		return flag;
	}

}
