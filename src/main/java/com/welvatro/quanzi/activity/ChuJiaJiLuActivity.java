/*
 * Lists the bids on the item named by the id extra, in a pull-to-refresh, load-more list. onCreate
 * requests page "0", refresh resets currentPage to 0, and load-more increments it. Each
 * CHUJIA_LIST reply replaces or extends the shared chujias list, depending on the page parameter
 * echoed in the task. The adapter is built once through newAdapter, which subclasses override, and
 * later replies only notify it. After a reply the progress bar hides and the list shows.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.ChuJiaListAdapter;
import com.welvatro.quanzi.model.ChuJia;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 出价记录（出价区商品），卖家可把商品卖给某个出价
 */
public class ChuJiaJiLuActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private User user;
	/**
	 * id selects the item whose bids are listed. num is passed only to the default
	 * ChuJiaListAdapter.
	 */
	private String id, num;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	/**
	 * The one backing list, handed to the adapter by reference. It is cleared and refilled in
	 * place, never replaced, so the adapter keeps seeing current rows.
	 */
	private ArrayList<ChuJia> chujias = new ArrayList<ChuJia>();
	private HemaAdapter adapter;
	/**
	 * Index of the last page requested by refresh or load-more. The first request in onCreate
	 * sends "0" without changing it.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chujiajilu);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		getNetWorker().chujiaList(user.getToken(), id, "0");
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
		case CHUJIA_LIST:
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
		case CHUJIA_LIST:
			// Replace versus append is decided by the page the request was sent with, read back
			// from the task's params, not by currentPage.
			String page = netTask.getParams().get("page");
			ArrayList<ChuJia> list = ((HemaPageArrayResult<ChuJia>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				chujias.clear();
				chujias.addAll(list);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A full first page enables load-more. With a system page size of 20, a reply of
				// 20 rows enables it and a reply of 13 disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page switches load-more off and shows an end-of-list toast. The
				// rows already shown stay.
				if (list.size() > 0) {
					chujias.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is created on the first successful reply and reused afterwards.
			// Replacing it would detach the list from chujias.
			if (adapter == null) {
				adapter = newAdapter(chujias);
				adapter.setEmptyString("还没有人出价");
				mListView.setAdapter(adapter);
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
		case CHUJIA_LIST:
			// When BaseUtil.listFailed returns true, the counter steps back. After a failed
			// load-more of page 2, currentPage returns to 1, so the next load-more asks for page 2
			// again.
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
		case CHUJIA_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("获取出价记录失败");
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
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	/**
	 * Hook that lets subclasses supply a different row adapter over the same list. It is called
	 * once, from the first successful reply.
	 */
	protected HemaAdapter newAdapter(ArrayList<ChuJia> chujias) {
		return new ChuJiaListAdapter(mContext, chujias, num);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		num = mIntent.getStringExtra("num");
	}

	@Override
	protected void setListener() {
		title.setText("出价记录");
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
				// Refresh always asks for page 0, which the success path treats as a full
				// replacement.
				currentPage = 0;
				getNetWorker().chujiaList(user.getToken(), id, currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getNetWorker().chujiaList(user.getToken(), id, currentPage.toString());
			}
		});
	}
}
