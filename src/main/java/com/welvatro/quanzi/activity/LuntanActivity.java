/*
 * Shows the forum posts as a paged list with pull-to-refresh and load-more. Page 0 is fetched on
 * open and on every refresh and replaces the list; later pages are appended. currentPage tracks
 * the last requested page: the layout's listeners reset or advance it, and failed() steps it back.
 * goods is the one list shared with BlogAdapter, so every change is made in place and redrawn by
 * freshData. The search button opens SearchLuntanActivity.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * 论坛
 */
public class LuntanActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private View rootView;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private BlogAdapter blogAdapter;
	/**
	 * Handed to BlogAdapter by reference, so it must be changed in place and never reassigned, or
	 * the adapter would keep drawing the old list.
	 */
	private ArrayList<Forum> goods = new ArrayList<Forum>();
	/**
	 * Page index of the most recent request, where 0 is the first page; it is sent as text via
	 * toString.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_luntan);
		super.onCreate(savedInstanceState);
		getNetWorker().forumList("", "0");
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
		case FORUM_LIST:
			progressBar.setVisibility(View.GONE);
			// Swaps the spinner for the list layout once a forum-list reply has been handled.
			layout.setVisibility(View.VISIBLE);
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
		case FORUM_LIST:
			// The page is read from the request's own parameters rather than from currentPage, so
			// the branch matches the page this reply answers.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Forum> mResult = (HemaPageArrayResult<Forum>) baseResult;
			ArrayList<Forum> forums = mResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(forums);
				int sysPagesize = QuanziApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// A full first page leaves room for more. With a system page size of 20, a first
				// page of 20 posts enables load-more, while 15 disables it.
				layout.setLoadmoreable(forums.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end: load-more is switched off and a toast says
				// so. Non-empty pages are appended even when they are short.
				if (forums.size() > 0) {
					goods.addAll(forums);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once over goods; later calls only notify it of the in-place
		// changes.
		if (blogAdapter == null) {
			blogAdapter = new BlogAdapter(mContext, rootView, goods);
			blogAdapter.setEmptyString("暂无帖子");
			mListView.setAdapter(blogAdapter);
		} else {
			blogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			failed(netTask);
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FORUM_LIST:
			failed(netTask);
			showTextDialog("抱歉,获取数据失败");
			break;
		default:
			break;
		}
	}

	private void failed(HemaNetTask netTask) {
		// When BaseUtil.listFailed returns true, the counter is stepped back so the next load-more
		// asks for the same page again. For example, with pages 0 and 1 loaded, a failed load-more
		// of page 2 sets currentPage back to 1, and the next attempt requests page 2 again.
		if (BaseUtil.listFailed(layout, netTask))
			currentPage--;
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		rootView = findViewById(R.id.father);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("论坛");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("搜索");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchLuntanActivity.class);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh always restarts from page 0, whose reply replaces the whole list.
				currentPage = 0;
				getNetWorker().forumList("", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request so the new page number is sent; failed() undoes
				// this if the load does not succeed.
				currentPage++;
				getNetWorker().forumList("", currentPage.toString());
			}
		});
	}

}
