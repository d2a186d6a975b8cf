/*
 * Searches goods by keyword around the stored location and shows the results as a paged list with
 * pull-to-refresh and load-more. The search button and the keyboard's search or go action both
 * read the keyword and call the shared refresh listener, which resets the page to 0 and requests
 * goodsList. A page-0 response replaces the shown list and decides whether load-more stays on.
 * Later pages are appended. When a GOODS_LIST request fails and BaseUtil.listFailed returns true,
 * the page counter is stepped back.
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
import com.welvatro.quanzi.adapter.GoodsAdapter;
import com.welvatro.quanzi.model.GoodsInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchGuanggaoGoodsActivity extends BaseActivity implements
		TextView.OnEditorActionListener {
	private String lng;
	private String lat;
	private String keyid = "";
	/**
	 * Zero-based page index sent as a string with each request; the success handler tests for "0"
	 * to choose between replacing and appending.
	 */
	private Integer currentPage = 0;

	/**
	 * Backs the adapter, so it is changed in place and never reassigned.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private EditText edittext;
	private ImageView search;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsAdapter goodsAdapter;
	private XtomRefreshLoadmoreLayout.OnStartListener startListener;

	private Button right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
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

		case GOODS_LIST:
			// Once a GOODS_LIST response arrives, the spinner is hidden and the list layout is
			// shown.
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

		case GOODS_LIST:
			// The page is read from the request's own params rather than from currentPage, so each
			// response is handled as the page it was asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				// 根据每页条数设置是否可以加载更多
				QuanziApplication application = QuanziApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// With a system page size of 10, a first page of 7 items turns load-more off,
				// while a first page of 10 keeps it on.
				if (goods.size() < sysPagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// A later page that comes back empty ends paging and tells the user the end has
				// been reached.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The local goods shadows the field, so this empties the response list after its items
			// were copied, not the displayed list.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (goodsAdapter == null) {
			// The adapter is built only once, around the field list, so later calls only notify it
			// of changes.
			goodsAdapter = new GoodsAdapter(this, goods, 1);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setEmptyString("没有符合条件的数据");
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// When listFailed returns true the counter is stepped back. For example, if page 2
			// fails, currentPage returns to 1 and the next load-more asks for page 2 again.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;

		default:
			break;
		}
		// After the list handling, the failure is passed on to the base class.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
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
		layout2.setOnStartListener(startListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

			// A search started from the button or keyboard goes through this refresh, so a
			// following load-more asks for page 1; a failed load-more takes the counter back.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				keyid = edittext.getText().toString();
				// The location is sent as one "lng,lat" string built from the values kept in
				// shared preferences.
				getNetWorker().goodsList("", "", "9", lng + "," + lat, "", "",
						"", keyid, currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request is sent. The failure handlers undo this.
				currentPage++;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().goodsList("", "", "9", lng + "," + lat, "", "",
						"", keyid, currentPage.toString());
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// A blank keyword from the button only shows a toast and sends no request.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				} else {
					// Calling the listener directly runs the same request as a pull-to-refresh,
					// which resets paging.
					startListener.onStartRefresh(layout2);
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			keyid = v.getText().toString();
			// A blank keyword from the keyboard is consumed silently, with no toast and no
			// request.
			if (isNull(keyid)) {
				return true;
			}
			// The soft keyboard is hidden before the search so the results are not covered.
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			startListener.onStartRefresh(layout2);
			return true;
		}
		// Other editor actions are not consumed, so their default handling still applies.
		return false;

	}
}
