/*
 * Searches goods by keyword and shows the results in a paged list that supports pull-to-refresh
 * and load-more. The search button, the keyboard search action and a refresh all send a first-page
 * goodsList request. Each request carries the edit text as keyword, the intent's type name and the
 * stored location. The success callback replaces the list for page "0" and appends for later
 * pages. The failure callbacks may step currentPage back. The goods field, currentPage and the
 * adapter are shared by all these paths.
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

/**搜索物品
 * */
public class SearchGoodsActivity extends BaseActivity implements OnEditorActionListener{

	private Button right;
	private EditText edittext;
	private ImageView search;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private String lng,lat,keyid,typename;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private GoodsAdapter goodsAdapter;
	/**
	 * Page index of the most recent goodsList request, starting at 0.
	 */
	private Integer currentPage = 0;
	//设置初始搜索值为空
	{
		keyid = "";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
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
		case GOODS_LIST:
			// Runs after every GOODS_LIST reply, whatever its outcome, so the spinner disappears
			// and the list becomes visible even when the request failed.
			progressBar.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page is read back from the request parameters rather than from currentPage, so
			// each reply is handled according to the page it actually asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load. For example, with a
				// system page size of 20, a reply of 13 items turns load-more off and a reply of
				// 20 items turns it on.
				if (goods.size() < sysPagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// An empty later page marks the end of the results, so load-more is switched off
				// instead of appending nothing.
				if (goods.size() > 0) {
				this.goods.addAll(goods);
				}else{
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// This local list shadows the field, so the clear only affects the server result list.
			// The displayed list keeps its own references, which addAll copied.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}
	private void freshData() {
		// The adapter is built on the first reply and is bound to the goods field, so later
		// replies only need to notify it after changing that list.
		if (goodsAdapter == null) {
			goodsAdapter =new GoodsAdapter(SearchGoodsActivity.this, goods, 1);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setEmptyString("没有符合条件的数据");
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// When BaseUtil.listFailed returns true, the counter is decremented so the next
			// load-more requests the same page again.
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
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			// Unlike the server-failure path, this path also shows a dialog and does not call the
			// superclass handler.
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
		// The type name is passed unchanged into every request and is null if the extra is absent.
		typename = mIntent.getStringExtra("typename");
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
			// Refresh and a new search reset the page counter to 0, each load-more adds 1 and a
			// failed load-more takes it back.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				lng = XtomSharedPreferencesUtil.get(mContext,"lng");
				lat = XtomSharedPreferencesUtil.get(mContext,"lat");
				//刷新数据
				keyid = edittext.getText().toString();
				getNetWorker().goodsList("", typename, "7", keyid, "", lng, lat, "", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter is incremented before the request. After page 0 has loaded, for
				// example, this requests page "1".
				currentPage = currentPage + 1;
				//加载更多数据
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext,"lng");
				lat = XtomSharedPreferencesUtil.get(mContext,"lat");
				getNetWorker().goodsList("", typename, "7", keyid, "", lng, lat, "", currentPage.toString());
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// An empty keyword only shows a hint and sends no request.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				} else {
					lng = XtomSharedPreferencesUtil.get(mContext,"lng");
					lat = XtomSharedPreferencesUtil.get(mContext,"lat");
					//刷新数据
					currentPage = 0;
					// The counter is reset together with sending "0", so a later load-more
					// continues from page 1.
					getNetWorker().goodsList("", typename, "7", keyid, "", lng, lat, "", "0");
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
			keyid = v.getText().toString();
			// Returning true consumes the keyboard action even when there is no keyword, so
			// nothing else handles it.
			if (isNull(keyid))
				return true;
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			lng = XtomSharedPreferencesUtil.get(mContext,"lng");
			lat = XtomSharedPreferencesUtil.get(mContext,"lat");
			currentPage = 0;
			getNetWorker().goodsList("", typename, "7", keyid, "", lng, lat, "", "0");
			return true;
		}
		// Other editor actions are not consumed and are left to default handling.
		return false;
	}
}
