/*
 * Shows a paged goods list filtered by the type chosen in a radio group, with pull-to-refresh and
 * load-more. Every request goes through goodsList, which adds the stored location and the current
 * typename; page "0" replaces the list and later pages append to it. Each answer is matched to the
 * screen's state by the typename and page echoed in the task's params, and an answer for a stale
 * type is ignored. currentPage tracks the last requested page: it is reset on a type change or
 * refresh, stepped forward on load more, and stepped back when a request fails. The search button
 * opens the search screen for the current type.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 商城：按类型（商场、网店、一口价、出价区）列出商品，列表类型"7"不带关键词
 */
public class ShangChengActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private RadioGroup typeRadioGroup;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private GoodsAdapter goodsAdapter;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	/**
	 * The type listed before any radio button changes. It is sent with every list request and
	 * compared against each answer.
	 */
	private String typename = "商场";
	/**
	 * An Integer, so it can become the page parameter through toString; page 0 is the refresh
	 * page.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shangcheng);
		super.onCreate(savedInstanceState);
		// Fetches the first page for the initial type. The progress bar stays until this answer,
		// or its failure, comes back.
		goodsList("0");
	}

	private void goodsList(String page) {
		// The location values are read from shared preferences on every call, so whatever was
		// stored there last is sent. The remaining parameters are passed as empty strings.
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		getNetWorker().goodsList("", typename, "7", "", "", lng, lat, "", page);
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
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// an answer for a type no longer shown is dropped
			if (!typename.equals(netTask.getParams().get("typename")))
				break;
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> list = mResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(list);
				int sysPagesize = QuanziApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// Load more stays enabled only when a full page came back. With a system page size
				// of 10, a page of 10 rows enables it and a page of 7 rows disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					goods.addAll(list);
				} else {
					// An empty later page turns off load more until the next refresh sets it
					// again.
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
		// The adapter is built once around the goods list. That list is changed in place
		// afterwards, so notifyDataSetChanged is enough.
		if (goodsAdapter == null) {
			goodsAdapter = new GoodsAdapter(mContext, goods, 1);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		} else {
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
		case GOODS_LIST:
			failed(netTask);
			showTextDialog("抱歉,获取数据失败");
			break;
		default:
			break;
		}
	}

	private void failed(HemaNetTask netTask) {
		// When BaseUtil.listFailed returns true, the counter steps back so the next load more asks
		// again for the page that failed; a failed page 3, for example, leaves currentPage at 2.
		if (BaseUtil.listFailed(layout, netTask))
			currentPage--;
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("商城");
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
				Intent it = new Intent(mContext, SearchGoodsActivity.class);
				it.putExtra("typename", typename);
				startActivity(it);
			}
		});
		// each radio button's text is the typename it lists
		typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The button's text, not its id, becomes the typename, so renaming a button
				// changes what is requested.
				typename = ((RadioButton) group.findViewById(checkedId)).getText().toString();
				currentPage = 0;
				goodsList("0");
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				goodsList("0");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				goodsList(currentPage.toString());
			}
		});
	}

}
