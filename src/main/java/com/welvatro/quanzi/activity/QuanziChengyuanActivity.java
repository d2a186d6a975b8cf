/*
 * Shows the members of one circle, whose id comes from the "id" extra, in a grid with
 * pull-to-refresh and load-more. Pages are fetched with quanziMemberList using the current user's
 * token, starting at page "0" in onCreate. Page 0 replaces the member list and later pages append
 * to it. The progress bar stays until the first answer reaches callAfterDataBack, whether it
 * succeeded or failed. One adapter is built on the first success and is afterwards only told to
 * redraw the shared list.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
import com.welvatro.quanzi.adapter.ZhanghaoGridAdapter;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 圈子成员
 */
public class QuanziChengyuanActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	/**
	 * token stays the empty string when no user is logged in, and the list is still requested.
	 */
	private String id, token = "";
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private GridView gridView;
	/**
	 * Shared with ZhanghaoGridAdapter and changed in place.
	 */
	private ArrayList<User> members = new ArrayList<User>();
	private ZhanghaoGridAdapter adapter;
	/**
	 * Load-more counter, where page 0 is the first page.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quanzichengyuan);
		super.onCreate(savedInstanceState);
		User user = QuanziApplication.getInstance().getCurrentUser();
		// Without a current user, the request below goes out with the empty token.
		if (user != null)
			token = user.getToken();
		getNetWorker().quanziMemberList(token, id, "0");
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
		case QUANZI_MEMBER_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_MEMBER_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<User> list = ((HemaPageArrayResult<User>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				members.clear();
				members.addAll(list);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// With a page size of 20, a first page of 20 members keeps load-more on, and a
				// page of 7 turns it off.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					members.addAll(list);
				} else {
					// An empty later page stops load-more and shows a toast saying the end was
					// reached.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Tapping a member opens HisInforActivity with the member's id.
			if (adapter == null) {
				adapter = new ZhanghaoGridAdapter(this, members);
				adapter.setEmptyString("圈子还没有成员");
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_MEMBER_LIST:
			// If BaseUtil.listFailed returns true, the counter is moved back so a retried
			// load-more asks for the same page.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUANZI_MEMBER_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("获取圈子成员失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("圈子成员");
		// The right button is hidden but keeps its space in the title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh resets the counter and reloads from page 0, which replaces the grid's
				// contents on success.
				currentPage = 0;
				getNetWorker().quanziMemberList(token, id, currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getNetWorker().quanziMemberList(token, id, currentPage.toString());
			}
		});
	}
}
