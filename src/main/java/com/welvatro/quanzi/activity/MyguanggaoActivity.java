/*
 * Shows the signed-in user's goods in a pull-to-refresh, load-more list, or a login prompt when no
 * user is signed in. init chooses between these two views and sends the first goods request. The
 * result callbacks hide the progress bar, then replace or extend the shared goods list and redraw
 * it through freshData. Refresh and load-more requests share currentPage, and the failure
 * callbacks can step it back. The right title button and the login text share one click listener
 * that opens AdSetActivity or LoginActivity.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.welvatro.quanzi.adapter.GoodsAdapter;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的广告
 * 
 */
public class MyguanggaoActivity extends BaseActivity {
	private Button titleLeft;
	private ImageButton titleRight;
	private TextView titleText;
	private LinearLayout layout_empty;
	private TextView text_login;
	private FrameLayout layout;
    private RefreshLoadmoreLayout layout2;
    private ProgressBar progressBar;
    private XtomListView mListView;
	private GoodsAdapter goodsAdapter;
    /**
     * Backing list handed to GoodsAdapter on first draw; it is cleared and refilled in place,
     * never replaced, so notifyDataSetChanged sees every change.
     */
    private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private User user;
	/**
	 * Page index of the latest list request; a refresh sets it to 0 and each load-more adds 1.
	 */
	private Integer currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myguanggao);
		super.onCreate(savedInstanceState);
		// init dereferences the view fields, so it can only run once they have been looked up from
		// this layout.
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		user = QuanziApplication.getInstance().getCurrentUser();
		// With no signed-in user only the empty layout with its login text is shown, and no
		// request is sent.
		if(user==null){
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleLeft.setVisibility(View.INVISIBLE);
			titleRight.setVisibility(View.INVISIBLE);
		}else{
			layout_empty.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleLeft.setVisibility(View.VISIBLE);
			// The first request asks for page "0", so its success is handled as a refresh; the
			// progress bar stays visible until callAfterDataBack hides it.
			getNetWorker().goodsList(user.getToken(),"","11", "0", "", "", "", "", "0");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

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
			// Once a goods request returns, the spinner gives way to the list.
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
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The request's page param tells a refresh ("0") apart from a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			// This local list shadows the goods field.
			ArrayList<GoodsInfor> goods = mResult.getObjects();
 
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means there are no more pages: with a system page size of 10,
				// a reply of 7 items turns load-more off, while 10 items leave it on.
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
			// The items are already copied into the field list, so clearing the returned list
			// leaves the display intact.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void freshData(){
		// The adapter is built once around the field list; later calls only notify it, because it
		// reads that same list object.
		if(goodsAdapter == null){
			goodsAdapter = new GoodsAdapter(mContext, goods, 2);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		}else{
			goodsAdapter.setEmptyString("没有符合条件的数据");
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page counter is stepped back only when BaseUtil.listFailed returns true; the
			// server message is shown either way.
			if (BaseUtil.listFailed(layout2, netTask))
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
			// Same rollback as the server-failure path, but with a fixed message because there is
			// no server reply to show.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			showTextDialog("获取信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (ImageButton) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);
		layout = (FrameLayout) findViewById(R.id.layout1);
	    layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	    progressBar = (ProgressBar) findViewById(R.id.progressbar);
	    mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("我的广告");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One listener serves both views and dispatches on view id in setListener(View).
		setListener(titleRight);
		setListener(text_login);
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// Refresh and load-more share the page counter; a refresh resets it to 0.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success handler treat the reply as a refresh and
				// replace the list.
				currentPage = 0;
				getNetWorker().goodsList(user.getToken(),"","11", "0", "", "", "", "", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter goes up before the request, and a failed load-more steps it back, so
				// the next attempt asks for the same page.
				currentPage = currentPage + 1;
				getNetWorker().goodsList(user.getToken(),"","11", "0", "", "", "", "",currentPage.toString());
			}
		});
	}

    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				// Only the two ids wired in setListener() are handled; any other id does nothing.
				switch (v.getId()) {
				case R.id.title_btn_right:
					it = new Intent(mContext, AdSetActivity.class);
					startActivity(it);
					break;
				case R.id.textview:
					it = new Intent(mContext, LoginActivity.class);
					startActivity(it);
					break;

				default:
					break;
				}
			}
		});
    }
}
