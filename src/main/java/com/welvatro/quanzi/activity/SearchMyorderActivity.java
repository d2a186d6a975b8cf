/*
 * Lets the signed-in user search their orders by keyword and shows the results in a list with
 * pull-to-refresh and load-more. The search button, the keyboard search key and a refresh all
 * request page "0", and load-more requests the page after currentPage. On success, the page
 * parameter sent with the request decides whether results replace the goods list or are appended
 * to it, and then freshData shows the list. On failure, currentPage is stepped back so the lost
 * page can be requested again.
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
import com.welvatro.quanzi.adapter.MyOrder2Adapter;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

//按关键字搜索我的订单
public class SearchMyorderActivity extends BaseActivity  implements TextView.OnEditorActionListener{
	private Button right;
	private ImageView search;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	private ArrayList<Order> goods = new ArrayList<Order>();
	private MyOrder2Adapter myOrder2Adapter;
	private XtomListView mListView;
	private EditText edittext;//输入框
	private User user;
	private String keyid = "";//搜索关键字
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		// The token of this user goes with every myaccountList request, so it must be set before
		// any search, refresh or load-more runs.
		user = QuanziApplication.getInstance().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_ACCOUNT_LIST:
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_ACCOUNT_LIST:
			// Runs after each MY_ACCOUNT_LIST reply, whether it succeeded or failed, so the
			// spinner is hidden and the list shown either way.
			progressBar.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_ACCOUNT_LIST:
			// The page number is read from the request parameters rather than from currentPage, so
			// each reply is handled by the page it asked for even if currentPage has moved since.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Order> mResult = (HemaPageArrayResult<Order>) baseResult;
			// This local list hides the goods field; this.goods means the list the adapter shows.
			ArrayList<Order> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int pagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means nothing follows: with pagesize 10 and 7 results,
				// load-more is turned off; with exactly 10 it stays on.
				if (goods.size() < pagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// An empty later page ends paging and shows a toast, and nothing is added to the
				// list.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext,
							"已经到最后啦");
				}
			}
			// Clears only the reply's list after its orders have been copied into this.goods.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter over the goods field and attaches it on the first call only; later calls
	 * just reset the empty text and ask the list to redraw.
	 */
	private void freshData() {
		if (myOrder2Adapter == null) {
			myOrder2Adapter = new MyOrder2Adapter(this, goods);
			myOrder2Adapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(myOrder2Adapter);
		} else {
			myOrder2Adapter.setEmptyString("没有符合条件的数据");
			myOrder2Adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_ACCOUNT_LIST:
			// When BaseUtil.listFailed returns true, currentPage goes back by one, so a load-more
			// that failed at page 3 requests page 3 again next time.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;
		default:
			break;
		}
		// The base class handling also runs for every request type after the list-specific step.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case MY_ACCOUNT_LIST:
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			// Only a failure to fetch data shows this dialog; a failure reported by the server
			// does not.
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
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// Page counter shared by refresh, search and load-more; refresh and search reset it to
			// 0 and each load-more advances it by one, so after a refresh two load-mores request
			// pages "1" and "2". A failed load-more takes it back by one.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage =0;
				keyid = edittext.getText().toString();
				// A refresh searches with whatever text is in the box, even when it is empty,
				// unlike the search button and keyboard paths.
				getNetWorker().myaccountList(user.getToken(),"",keyid ,"", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage = currentPage + 1;
				keyid = edittext.getText().toString();
				getNetWorker().myaccountList(
						user.getToken(),"",keyid , "", currentPage.toString());
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// An empty keyword sends no request and only shows a toast.
				if(isNull(keyid))
				{
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				}else{
					// A search button or keyboard search asks for page "0" and resets currentPage,
					// so a later load-more asks for page "1".
					currentPage = 0;
					getNetWorker().myaccountList(user.getToken(),"",keyid , "", "0");
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search and Go return true even when the keyword is empty, so the action is consumed
		// without a request; other actions return false and get default handling.
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			flag = true;
			keyid = v.getText().toString();
			if (isNull(keyid))
				return flag;
			// Hides the keyboard before the request so the results list is visible.
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			currentPage = 0;
			getNetWorker().myaccountList(user.getToken(),"",keyid ,"", "0");
		}
		return flag;
	}
}
