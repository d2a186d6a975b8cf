/*
 * Shows a paged list of goods for the signed-in user, fetched with fixed filter arguments and the
 * "id" extra, or an empty layout when no user is signed in. init sends the first request for page
 * "0". Pull-to-refresh resets currentPage and load-more advances it. Every GOODS_LIST response
 * lands in the goods field, which the adapter displays. A page "0" result replaces the list, later
 * pages append to it, and a short or empty page turns load-more off. The title buttons either
 * close the screen or open AdSet2Activity with the same id.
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
 */
public class Myguanggao2Activity extends BaseActivity {
	private LinearLayout layout_empty;
	private Button titleLeft;
	private ImageButton titleRight;
	private TextView titleText,text_login;
	private User user;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private String id;
	private FrameLayout layout;
	private XtomListView mListView;
	private GoodsAdapter goodsAdapter;
	private RefreshLoadmoreLayout layout2;
	private ProgressBar progressBar;
	/**
	 * Page index for refresh and load-more requests; init's first request sends "0" as a literal
	 * and leaves this counter untouched.
	 */
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate and init runs last, because init reads
		// view fields that findView fills from this layout.
		setContentView(R.layout.activity_myguanggao);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		user = QuanziApplication.getInstance().getCurrentUser();
		// With no signed-in user no request is sent, and the list area, spinner and title buttons
		// are hidden, leaving the empty layout visible.
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleLeft.setVisibility(View.INVISIBLE);
			titleRight.setVisibility(View.INVISIBLE);
			
			return;
		}

		layout_empty.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleLeft.setVisibility(View.VISIBLE);
		
		// The last argument is the page, sent as "0", so the success handler treats this first
		// result as a refresh and sets load-more from its size.
		getNetWorker().goodsList(user.getToken(), "全部", "13", id, "", "", "", "", "0");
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
			// Once a list response is back, the spinner gives way to the refresh layout.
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
		case GOODS_LIST:
			// The request's own page parameter, not currentPage, decides between replacing and
			// appending.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goods = mResult.getObjects();
			if ("0".equals(page)) {
				// 刷新成功
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// With a system page size of 20, a first page of 13 items turns load-more off,
				// while exactly 20 leaves it on.
				if (goods.size() < sysPagesize) {
					// 不可上拉加载
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				layout2.loadmoreSuccess();
				// An empty later page means there is nothing more, so load-more is switched off
				// and a toast is shown instead of appending.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}

			}
			// This clears the local response list, which shadows the field; the field keeps its
			// items because addAll has already copied the elements into it.
			goods.clear();
			freshData();
			break;
		default:
			break;
		}
	}
	private void freshData() {
		if (goodsAdapter == null) {
			// The adapter is built once around the goods field itself, so later clear/addAll calls
			// on that list only need notifyDataSetChanged.
			goodsAdapter = new GoodsAdapter(mContext, goods,2);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			mListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setEmptyString("没有符合条件的数据");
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
			// A server-reported failure shows the server's message, while the network-failure
			// handler below does the same rollback with fixed text.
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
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
		// The empty-state view comes from R.id.layout and the list container from R.id.layout1.
		layout_empty =(LinearLayout) findViewById(R.id.layout);
		text_login =(TextView) findViewById(R.id.textview);
		layout = (FrameLayout) findViewById(R.id.layout1);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// This id is sent with every list request and forwarded to AdSet2Activity; it is null if
		// the extra is absent.
		id = mIntent.getStringExtra("id");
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
		// Both views share one click handler, which dispatches on the view id.
		setListener(titleRight);
		setListener(text_login);
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
        {
            // The page counter is separate from the "0" sent by init; refresh resets it so the next
            // load-more asks for page 1.
            @Override
            public void onStartRefresh(final XtomRefreshLoadmoreLayout v)
            {
            	currentPage = 0;
            	getNetWorker().goodsList(user.getToken(), "全部", "13", id,"", "", "", "", currentPage.toString());

            }

            @Override
            public void onStartLoadmore(final XtomRefreshLoadmoreLayout v)
            {
               // The counter advances before the request; a failed load-more steps it back, so the
               // retry asks for the same page.
               currentPage++;
               getNetWorker().goodsList( user.getToken(), "全部", "13", id, "", "", "", "", currentPage.toString());
            }
        });
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				// The right title button opens AdSet2Activity for the current id, and the text
				// view opens LoginActivity.
				switch (v.getId()) {
				case R.id.title_btn_right:
					it = new Intent(mContext, AdSet2Activity.class);
					it.putExtra("id", id);
					startActivity(it);
					break;
				case R.id.textview:
					 it = new Intent(mContext,
							LoginActivity.class);
					startActivity(it);
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
