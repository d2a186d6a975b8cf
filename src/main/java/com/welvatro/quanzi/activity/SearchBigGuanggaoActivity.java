/*
 * Runs a keyword search over goods with pull-to-refresh and load-more paging. The search icon and
 * the keyboard's search/go action read the keyword and start a refresh through the shared
 * startListener. The listener requests page 0, or the next page on load-more, together with the
 * stored location. Server responses replace or extend the goods field, which the adapter shows.
 * Failed requests may roll currentPage back so a later load-more asks for the same page again.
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

public class SearchBigGuanggaoActivity extends BaseActivity implements TextView.OnEditorActionListener {
	
	private Button right;
	private EditText edittext;
	private ImageView search;
	
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	private XtomListView mListView;
	/**
	 * Adapter-backed list, changed in place so notifyDataSetChanged picks up new items without a
	 * new adapter.
	 */
	private ArrayList<GoodsInfor> goods=new ArrayList<GoodsInfor>();
	private GoodsAdapter goodsAdapter;
	private XtomRefreshLoadmoreLayout.OnStartListener startListener;
	private String keyid="";
	private String lng,lat;
	/**
	 * Last requested page, sent as a string; 0 always means a fresh search.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// When a goods-list task comes back, the spinner gives way to the list layout.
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
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page sent with the request decides the case: "0" replaces the list, anything
			// else appends to it.
			String page=netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult=(HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods=mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application=QuanziApplication.getInstance();
				int sysPagesize=application.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load; e.g. with sys_pagesize
				// 10, a page of 7 items turns load-more off, and 10 items leaves it on.
				if (goods.size()<sysPagesize) {
					layout2.setLoadmoreable(false);
				}
				else {
					layout2.setLoadmoreable(true);
				}
			}else {
				layout2.loadmoreSuccess();
				// An empty later page marks the end, so load-more is turned off and a toast is
				// shown instead of appending.
				if (goods.size()>0) {
					this.goods.addAll(goods);
				}
				else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Only the local page list is cleared; its items were already copied into the field.
			goods.clear();
			freshData();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds the adapter on the first successful response and only notifies it afterwards, so the
	 * list view keeps one adapter over the shared goods list.
	 */
	private void freshData() {
		if (goodsAdapter==null) {
			goodsAdapter=new GoodsAdapter(this, goods,1);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		}
		else {
			goodsAdapter.setEmptyString("没有符合条件的数据");
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// When BaseUtil.listFailed returns true, currentPage steps back one, so the next
			// load-more requests the same page number again.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;

		default:
			break;
		}
		// The base class handling runs after the page rollback for every task type.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			// A failed request also shows an error dialog, after the same page rollback as a
			// server failure.
			showTextDialog("抱歉,获取数据失败");
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void findView() {
		right=(Button) findViewById(R.id.button_title_right);
		edittext=(EditText) findViewById(R.id.edittext);
		search=(ImageView) findViewById(R.id.search);
		layout2=(RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		mListView=(XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		// The title's right button is made visible and only closes the screen.
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
		
		layout2.setOnStartListener(startListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			// Page counter: refresh resets it to 0, each load-more adds one and a failed load-more
			// takes it back. The search button and the IME action go through the refresh.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				keyid = edittext.getText().toString();
				// Location goes as one "lng,lat" string, e.g. "116.4,39.9", and the keyword and
				// page number are the last two arguments.
				getNetWorker().goodsList("", "", "10", lng+","+lat, "", "", "", keyid, currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				// Load-more reads the keyword and location again, so editing the box between pages
				// changes what later pages ask for.
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().goodsList("", "", "10", lng+","+lat, "", "", "", keyid, currentPage.toString());
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// A keyword that isNull rejects only gets a toast; otherwise the search reuses the
				// refresh path, which resets currentPage to 0.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				}else {
					startListener.onStartRefresh(layout2);
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search and go actions are handled; returning false for other actions leaves
		// them to the default editor behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
			keyid = v.getText().toString();
			if (isNull(keyid)){
				// empty keyword: consume the action without searching
				return true;
			}else{
				// The soft keyboard is hidden before results load so it does not cover the list.
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				startListener.onStartRefresh(layout2);
				return true;
			}
		}
		return false;
		
	}

}
