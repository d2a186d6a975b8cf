/*
 * Searches cards by keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. The search icon, the keyboard search or go action and the refresh gesture each call
 * cardList with the user's token, the typed keyword and a page number. The success callback
 * replaces the shared list for page "0" and appends for later pages, then refreshes the adapter.
 * The page counter rises on load-more and steps back when BaseUtil.listFailed reports a failed
 * list request.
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
import com.welvatro.quanzi.adapter.CardListAdapter;
import com.welvatro.quanzi.model.Card;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchCardActivity extends BaseActivity implements TextView.OnEditorActionListener{
	private Button right;
	private EditText edittext;
	private ImageView search;
	private RefreshLoadmoreLayout layout2;
	private XtomListView mListView;
	private CardListAdapter cardListAdapter;
	private User user;
	private ProgressBar progressBar;
	/**
	 * Shared by reference with the adapter built in freshData, so the list is changed in place and
	 * the adapter is only notified.
	 */
	private ArrayList<Card> goods = new ArrayList<Card>();
	private String keyid = "";
	/**
	 * Zero-based page last requested; sent to cardList as a string.
	 */
	private Integer currentPage = 0;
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
		case CARD_LIST:
			// On a card list reply, the progress bar is hidden and the list is shown.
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
		case CARD_LIST:
			// The request's own page parameter decides between replace and append, rather than the
			// currentPage field, which may have moved since the request was sent.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Card> mResult = (HemaPageArrayResult<Card>) baseResult;
			// This local list shadows the goods field; "this.goods" below is the field.
			ArrayList<Card> goods = mResult.getObjects();
				if ("0".equals(page)) {
					layout2.refreshSuccess();
					this.goods.clear();
					this.goods.addAll(goods);
					QuanziApplication application = QuanziApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// A first page shorter than the server page size means nothing more to load,
					// e.g. page size 10 with 7 cards disables load-more, while 10 cards keeps it
					// on.
					if (goods.size() < sysPagesize) {
						layout2.setLoadmoreable(false);
					} else {
						layout2.setLoadmoreable(true);
					}
				} else {
					layout2.loadmoreSuccess();
					// An empty later page turns off load-more and shows a toast; currentPage keeps
					// its incremented value.
					if (goods.size() > 0) {
						this.goods.addAll(goods);
					} else {
						layout2.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				// Empties the received list after its items were copied into the field list.
				goods.clear();
				freshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the adapter on the first result only, bound to the field list; later calls just set
	 * the empty text and notify.
	 */
	private void freshData() {
		if (cardListAdapter == null) {
			cardListAdapter = new CardListAdapter(this,
					mListView, goods);
			cardListAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(cardListAdapter);
		} else {
			cardListAdapter.setEmptyString("没有符合条件的数据");
			cardListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:
			// When listFailed returns true the counter steps back one, so the next load-more asks
			// for the same page again.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;
		default:
			break;
		}
		// Only the server-failed path passes on to the base class; the get-data path below shows
		// its own dialog instead.
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:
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
			
			public void onClick(View arg0) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
		layout2
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
					// The search button and the keyboard action reset the page counter as they
					// request page "0", so a later load-more asks for page 1 of the new search.
					public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
						currentPage = 0;
						keyid= edittext.getText().toString();
						getNetWorker()
								.cardList(user.getToken(),keyid,currentPage.toString());
					}

					public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
						// Incremented before the request; both failure callbacks can undo it.
						currentPage = currentPage + 1;
						keyid= edittext.getText().toString();
						getNetWorker()
								.cardList(user.getToken(),keyid,currentPage.toString());
					}
				});
		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				keyid= edittext.getText().toString();
				// An empty keyword only shows a toast and sends no request.
				if(isNull(keyid)){
					XtomToastUtil.showShortToast(mContext, "请填写关键词");
				}else{
					currentPage = 0;
					getNetWorker()
					.cardList(user.getToken(),keyid,"0");
				}
			}
		});
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search and go actions are handled; any other action returns false so the
		// default handling runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			keyid= v.getText().toString();
			if(isNull(keyid)){
				// An empty keyword consumes the action silently, without the toast the search icon
				// shows.
				return true;
			}else{
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				currentPage = 0;
				getNetWorker()
						.cardList(user.getToken(),keyid,"0");
				return true;
			}

		}
		return false;
	}

}
