/*
 * Searches goods by a typed keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. The search icon, the keyboard's search or go action and the refresh gesture each send
 * a GOODS_LIST request for page 0, and load-more asks for the next page. Every request joins
 * circle_id and the keyword into one argument and reads lng and lat from shared preferences at
 * that moment. Results come back through the base activity's callbacks: a page-0 result replaces
 * the shared goods list, later pages append to it, and freshData pushes the list to the adapter.
 * currentPage is the counter that requests move forward and failures step back.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 商品搜索页
 */
public class SearchQuanziGoodsActivity extends BaseActivity implements
		OnEditorActionListener {
	private Button right;
	private EditText edittext;
	private ImageView search;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsAdapter goodsAdapter;
	/**
	 * The adapter is bound to this list, so it is changed in place and never reassigned.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private String keyid = "";
	private String circle_id = "";
	private String typename;
	private String lng;
	private String lat;
	/**
	 * Index of the last page requested; it starts at 0 and is sent as a string.
	 */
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
		case GOODS_LIST:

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
		// 搜索结果返回
		case GOODS_LIST:
			// Once a GOODS_LIST response is handled, the loading spinner gives way to the list.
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
			// The page sent with the request tells a fresh search ("0") apart from a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means there is nothing more to load. For example, with a
				// system page size of 20, a result of 15 items turns load-more off.
				if (goods.size() < sysPagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// An empty later page ends paging and tells the user the end has been reached.
				if (goods.size() > 0) {

					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// This clears only the response's own list, since the local variable shadows the
			// field; the field already holds the items through addAll.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created on the first result and reused after that, so only a notify is
		// needed.
		if (goodsAdapter == null) {
			goodsAdapter = new GoodsAdapter(SearchQuanziGoodsActivity.this,
					goods, 1);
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
			// When listFailed returns true, the counter is stepped back so the next load-more asks
			// for the same page again. For example, a failed load of page 2 leaves currentPage at
			// 1, and the retry requests page 2.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;
		default:
			break;
		}
		// The base class's failure handling runs after the list state has been corrected.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// 搜索失败处理
		case GOODS_LIST:
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			// Unlike the server-failed path, this one shows a dialog and does not call the base
			// method.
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
		typename = mIntent.getStringExtra("typename");
		// Both extras are passed unchanged into every goodsList request.
		circle_id = mIntent.getStringExtra("circle_id");
	}

	@Override
	protected void setListener() {
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
		layout2.setOnStartListener(new OnStartListener() {
			// The search button and the keyboard action request page "0" and reset the page
			// counter, so after such a search the next load-more asks for page 1.

			@SuppressWarnings("static-access")
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh does not check for an empty keyword and sends whatever text is in the
				// box.
				currentPage = 0;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().goodsList("", typename, "15", circle_id + ","
						+ keyid, "", lng, lat, "", currentPage.toString());
			}

			@SuppressWarnings("static-access")
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter is moved forward before the request, so a failure must step it back.
				currentPage = currentPage + 1;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().goodsList("", typename, "15", circle_id + ","
						+ keyid, "", lng, lat, "", currentPage.toString());
			}
		});
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// An empty keyword only shows a toast, and no request is sent.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				} else {
					lng = XtomSharedPreferencesUtil.get(mContext, "lng");
					lat = XtomSharedPreferencesUtil.get(mContext, "lat");
					currentPage = 0;
					getNetWorker().goodsList("", typename, "15",
							circle_id + "," + keyid, "", lng, lat, "", "0");
				}

			}
		});

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {

			keyid = v.getText().toString();
			if (isNull(keyid)) {
				// empty keyword: consume the action without searching
			} else {
				// The keyboard is hidden only when a search is actually sent.
				mInputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				currentPage = 0;
				getNetWorker().goodsList("", typename, "15", circle_id + ","
						+ keyid, "", lng, lat, "", "0");
			}
			// Search and go actions are consumed even when the keyword is empty; any other action
			// returns false and gets the default handling.
			return true;
		}
		return false;
	}
}
