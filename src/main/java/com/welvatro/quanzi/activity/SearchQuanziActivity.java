/*
 * Runs a keyword search screen whose results come back as pages of Quanzi items. A search button,
 * the keyboard's search or go action, and a pull-to-refresh each send a QUANZI_LIST request for
 * page 0, and load-more asks for the next page. Each request carries the typed keyword and the lng
 * and lat values read from shared preferences. The success callback uses the page the request
 * carried to decide whether to replace or extend the shared goods list, then rebinds the adapter.
 * The failure callbacks may step the page counter back.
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
import com.welvatro.quanzi.adapter.QuanziAdapter;
import com.welvatro.quanzi.model.Quanzi;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchQuanziActivity extends BaseActivity implements TextView.OnEditorActionListener{
	
	private RefreshLoadmoreLayout layout2;
	private XtomListView mListView;
	private Button right;
	private EditText edittext;
	/**
	 * Holds every page loaded for the current search and is what the adapter displays, so it is
	 * changed in place and never reassigned.
	 */
	private ArrayList<Quanzi>
	goods = new ArrayList<Quanzi>();
	private ImageView search;
	private ProgressBar progressBar;
	private QuanziAdapter quanziAdapter;
	private String keyid = "";
	private String lng;
	private String lat;
	/**
	 * Index of the last page requested; page 0 is the first page.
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

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Hides the progress bar and shows the list once any QUANZI_LIST reply arrives, whether or
		// not it succeeded.
		case QUANZI_LIST:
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
		case QUANZI_LIST:
			// The page value comes from the request's own parameters, not from currentPage, so a
			// late reply is still filed as a refresh or as a load-more correctly.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Quanzi> mResult = (HemaPageArrayResult<Quanzi>) baseResult;
			ArrayList<Quanzi> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int pagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means nothing follows. For example, with a page size of 20
				// and 12 results, load-more is turned off.
				if (goods.size() < pagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// An empty load-more page ends paging and shows a toast instead of adding rows.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Clears only the reply's list; its items have already been added to this.goods.
			goods.clear();
			freshData();
			break;

		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created and bound once, over the shared goods list. Later calls only
		// notify it of changes.
		if (quanziAdapter == null) {
			quanziAdapter = new QuanziAdapter(this, goods, 1);
			quanziAdapter.setEmptyString("没有符合条件的数据");
		mListView.setAdapter(quanziAdapter);
		} else {
			quanziAdapter.setEmptyString("没有符合条件的数据");
			quanziAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case QUANZI_LIST:
				if (BaseUtil.listFailed(layout2, netTask))
					currentPage--;
				break;
		}
		// Server failures go on to the base handling. The get-data failure below shows its own
		// dialog and does not call the base method.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case QUANZI_LIST:
				if (BaseUtil.listFailed(layout2, netTask))
					currentPage--;
				showTextDialog("抱歉,获取数据失败");
				break;
		}
	}


	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.button_title_right);
		edittext = (EditText) findViewById(R.id.edittext);
		search = (ImageView) findViewById(R.id.search);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		mListView = (XtomListView)findViewById(R.id.listview);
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

			// A search started by the button or the keyboard resets the page counter as it sends
			// page "0", so a later load-more asks for page 1 of the new search.

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Unlike the search button, a refresh sends the text even when it is empty.
				currentPage = 0;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().quanziList("4",keyid, "", lng, lat,
						currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Advances before the request; a failed load-more steps it back, so the next
				// attempt asks for the same page.
				currentPage = currentPage + 1;
				keyid = edittext.getText().toString();
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				getNetWorker().quanziList("4",keyid, "", lng, lat,
						currentPage.toString());
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// An empty keyword stops here with a toast, and no request is sent.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
					return;
				}
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				currentPage = 0;
				getNetWorker().quanziList("4",keyid, "", lng, lat,
						"0");
			}
		});
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			// Only the search and go actions are handled. Returning true with an empty keyword
			// consumes the action without sending a request, while any other action returns false.
			keyid = v.getText().toString();
			if (isNull(keyid)) {
				return true;
			}
			// Hides the soft keyboard before the results load.
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			lng = XtomSharedPreferencesUtil.get(mContext, "lng");
			lat = XtomSharedPreferencesUtil.get(mContext, "lat");
			currentPage = 0;
			getNetWorker().quanziList("4",keyid, "", lng, lat,
					"0");
			return true;
		}
		return false;
	}



}
