/*
 * Searches goods by an id from the launching intent plus a typed keyword, and shows the results in
 * a list with pull-to-refresh and load-more. A search can start from the search icon, the
 * keyboard's search or go action, or a pull-to-refresh. Each one sends a goods-list request with
 * the id and keyword joined by a comma, the stored "lng" and "lat" preferences, and a page number
 * kept in currentPage. callBackForServerSuccess replaces the list for page "0" and appends to it
 * for later pages, then freshData updates the adapter. Failed goods-list requests can step
 * currentPage back so that the same page is asked for again.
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

public class SearchQuanziGuanggaoActivity extends BaseActivity  implements TextView.OnEditorActionListener{
	private RefreshLoadmoreLayout layout2;
	private XtomListView mListView;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private GoodsAdapter goodsAdapter;
	private Button right;
	private ImageView search;
	private EditText edittext;
	private ProgressBar progressBar;
	private String id;
	/**
	 * Holds the last keyword read from the edit text; a pull-to-refresh does not check it, so an
	 * empty box sends just the id followed by a comma.
	 */
	private String keyid = "";
	private String lat;
	private String lng;
	// 保存当前页码
	private Integer currentPage = 0;
	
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
		// Runs once a goods-list request has returned; it swaps the progress bar for the list.
		case GOODS_LIST:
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page is read from the request's own parameters rather than from currentPage, so
			// each response is placed by the page it actually asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication.getInstance();
				// For example, with a system page size of 10, a first page of 10 items turns
				// load-more on and a page of 7 turns it off.
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if(goods.size()>=sysPagesize)
					layout2.setLoadmoreable(true);
				else
					layout2.setLoadmoreable(false);
			} else {
				layout2.loadmoreSuccess();
				// An empty later page marks the end of the results: load-more is turned off and a
				// toast is shown instead of adding items.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// This clears only the local result list, after its items have already been added to
			// the field list the adapter shows.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}
	private void freshData() {
		// The adapter is built once, on the first result, with the field list; later calls only
		// notify it that the data changed.
		if(goodsAdapter==null){
			goodsAdapter = new GoodsAdapter(this, goods,1);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		}else{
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
			// currentPage is lowered only when BaseUtil.listFailed returns true, which undoes the
			// increment made in onStartLoadmore.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;
		default:
			break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// Handles the same page rollback as a server failure, and also shows an error dialog.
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
		right =  (Button) findViewById(R.id.button_title_right);
		edittext = (EditText) findViewById(R.id.edittext);
		search = (ImageView) findViewById(R.id.search);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// This id is put before the keyword in every goods-list request.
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
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// 设置内部变量，保存当前页码，刷新时为第一页
				currentPage = 0;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil
						.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext,
						"lat");
				// Because currentPage was just reset, a refresh always asks for page "0", which
				// makes the success handler replace the list.
				getNetWorker().goodsList("", "全部", "12",
						id+","+keyid, "", lng, lat, "", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// 设置内部变量，保存当前页码，加载更多时比当前页码多1
				currentPage = currentPage + 1;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil
						.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext,
						"lat");
				getNetWorker().goodsList("", "全部", "12",
						id+","+keyid, "", lng, lat, "", currentPage.toString());
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// The search icon rejects an empty keyword with a toast; otherwise it starts over
				// from page 0.
				if(isNull(keyid)){
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				}else{
					lng = XtomSharedPreferencesUtil
							.get(mContext, "lng");
					lat = XtomSharedPreferencesUtil.get(mContext,
							"lat");
					currentPage = 0;
					getNetWorker().goodsList("", "全部", "12",
							id+","+keyid, "", lng, lat, "", "0");
				}
			}
		});
	
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search and go actions are always consumed, even when the keyword is empty and nothing is
		// sent; other actions return false and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
		
				keyid = v.getText().toString();
				if(isNull(keyid)){
				}else{
					// The soft keyboard is hidden only when a request is actually sent.
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
					lng = XtomSharedPreferencesUtil
							.get(mContext, "lng");
					lat = XtomSharedPreferencesUtil.get(mContext,
							"lat");
					currentPage = 0;
					getNetWorker().goodsList("", "全部", "12",
							id+","+keyid, "", lng, lat, "", "0");
				}
			return true;
		}
		return false;
	}

}
