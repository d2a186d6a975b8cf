/*
 * Searches forum posts by keyword and shows them in a paged list with pull-to-refresh and
 * load-more. The search icon, the keyboard's search or go action and a pull-to-refresh each ask
 * forumList for page 0 with the edit box text, while load-more asks for the next page. Replies
 * come back through the callBack methods, which read the page parameter sent with the task to
 * decide whether to replace or extend goods, then call freshData to update the list. The fields
 * keyid and currentPage are shared by these listeners and callbacks.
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
import com.welvatro.quanzi.adapter.BlogAdapter;
import com.welvatro.quanzi.model.Forum;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchLuntanActivity extends BaseActivity implements TextView.OnEditorActionListener{
	private Button right;
	private EditText edittext;
	private RefreshLoadmoreLayout layout2;
	private XtomListView mListView;
	private View rootView;
	private BlogAdapter blogAdapter;
	/**
	 * Backing list for the adapter; it is refilled or extended in place, so the adapter keeps
	 * pointing at this same instance.
	 */
	private ArrayList<Forum> goods = new ArrayList<Forum>();
	private ImageView search;
	private ProgressBar progressBar;
	private String keyid = "";
	/**
	 * Zero-based page index, sent to the server as a string; page 0 marks a fresh search.
	 */
	private Integer currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchluntan);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			// Runs for FORUM_LIST after success and failure alike, so the spinner is hidden and
			// the list shown either way.
			progressBar.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			{
			// The page is read back from the request parameters, not from currentPage, so each
			// reply is handled by the page it actually asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Forum> mResult = (HemaPageArrayResult<Forum>) baseResult;
			ArrayList<Forum> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means no more results; for example, with a page size of 10, 7
				// results turn load-more off and 10 leave it on.
				if (goods.size()<sysPagesize) {
					layout2.setLoadmoreable(false);
				}else {
					layout2.setLoadmoreable(true);
				}
			}else {
				layout2.loadmoreSuccess();
				// An empty load-more reply ends paging and shows a toast; the rows already shown
				// stay.
				if (goods.size()>0) {
					this.goods.addAll(goods);
				}else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext,"已经到最后啦");
				}
			}
			// Clears the reply's list, which shadows the field, after its items were copied into
			// this.goods; the field keeps them.
			goods.clear();
			freshData();
			break;
			}
		}
	}
	   /**
     * 刷新数据
     */
    private void freshData() {
    	// The adapter is built on the first reply and bound to the list view; later replies only
    	// notify it, because it already holds the goods list.
    	if (blogAdapter==null) {
    		blogAdapter = new BlogAdapter(SearchLuntanActivity.this, rootView, goods);
			blogAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(blogAdapter);
		}else {
			blogAdapter.setEmptyString("没有符合条件的数据");
			blogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			// currentPage is stepped back only when listFailed returns true for this task.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			break;
		}
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			// Same rollback as for a server failure, followed by an error dialog.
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
		rootView = findViewById(R.id.father);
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
    		// A refresh and searches started from the icon or the keyboard set the page counter
    		// back to 0; a failed load-more takes it back by one.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				keyid = edittext.getText().toString();
				getNetWorker().forumList(keyid,currentPage.toString());
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Increments before sending, so the request asks for the page after the last one
				// loaded.
				currentPage = currentPage+1;
				keyid = edittext.getText().toString();
				getNetWorker().forumList(keyid,currentPage.toString());
			}
		});
     	search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyid = edittext.getText().toString();
				// An empty keyword only shows a toast and sends nothing, and the page counter is
				// left as it was.
				if (isNull(keyid)) {
					XtomToastUtil.showShortToast(mContext,"请填写关键词");
				}else {
					currentPage = 0;
					getNetWorker().forumList(keyid,"0");
					
				}
			}
		});
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH 
				|| actionId == EditorInfo.IME_ACTION_GO){
			keyid = v.getText().toString();
			// An empty keyword sends no request here and shows no message.
			if(isNull(keyid)){
			}else{
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				currentPage = 0;
				getNetWorker().forumList(keyid,"0");
			}
			// Returns true for search or go even when nothing is sent, so the action is consumed;
			// other actions return false and fall through to default handling.
			return true;
		}
		return false;
	}

}
