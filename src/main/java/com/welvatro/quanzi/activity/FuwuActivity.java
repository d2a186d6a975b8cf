/*
 * Lists nearby goods of one type, 出售 or 求购, chosen by a radio group, in a pull-to-refresh,
 * load-more list. getList sends goodsList with the current typename, the saved lng and lat, and a
 * page number. Each GOODS_LIST reply replaces the shared goods list for page "0" and appends to it
 * otherwise. Switching type resets paging, hides the list behind the progress bar and reloads page
 * 0. The search button passes the current type to SearchGoodsActivity.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.GoodsAdapter;
import com.welvatro.quanzi.model.GoodsInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 服务：附近的出售与求购
 */
public class FuwuActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	/**
	 * The type sent with every list request and search. It starts as 出售 and changes only when the
	 * radio selection changes.
	 */
	private String typename = "出售";
	private RadioGroup radioGroup;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private GoodsAdapter adapter;
	/**
	 * Index of the last page requested by refresh or load-more. onCreate and type switches request
	 * "0" directly.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fuwu);
		super.onCreate(savedInstanceState);
		getList("0");
	}

	/**
	 * Every list load goes through here, so each request uses the current type. lng and lat are
	 * read fresh from shared preferences on every call.
	 */
	private void getList(String page) {
		// keytype "7" lists the given typename near the saved location; the keyword is empty.
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		getNetWorker().goodsList("", typename, "7", "", "", lng, lat, "", page);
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
		case GOODS_LIST:
			// The page echoed in the request params decides between replace and append.
			String page = netTask.getParams().get("page");
			ArrayList<GoodsInfor> list = ((HemaPageArrayResult<GoodsInfor>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(list);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				// A full first page enables load-more. With a system page size of 20, a reply of
				// 20 rows enables it and a reply of 7 disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page switches load-more off and shows an end-of-list toast,
				// keeping the rows already shown.
				if (list.size() > 0) {
					goods.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// GoodsAdapter opens FuwuDetailInforActivity for 出售 and 求购 rows.
			if (adapter == null) {
				// The adapter is built once over the shared goods list. Later replies, including
				// those after a type switch, only notify it.
				adapter = new GoodsAdapter(mContext, goods, 1);
				adapter.setEmptyString("附近没有服务");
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
		case GOODS_LIST:
			// When BaseUtil.listFailed returns true, the counter steps back. After a failed
			// load-more of page 3, the next load-more asks for page 3 again.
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
		case GOODS_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("获取服务失败");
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
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("服务");
		right.setText("搜索");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchGoodsActivity.class);
				// The search screen receives the type selected at the moment of the tap.
				it.putExtra("typename", typename);
				startActivity(it);
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rbt0 selects 求购.
				typename = checkedId == R.id.rbt0 ? "出售" : "求购";
				currentPage = 0;
				// The list hides behind the progress bar as on first load. callAfterDataBack swaps
				// them back when GOODS_LIST returns.
				layout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				getList("0");
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh always asks for page 0, which the success path treats as a full
				// replacement of the current type's list.
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}
}
