/*
 * Shows the signed-in user's favourited items of one kind in a paged grid, with pull-to-refresh
 * and load-more, and lets the user select items and remove them from favourites. onCreate asks for
 * page "0"; the list callbacks swap the progress bar for the grid, then replace or append rows and
 * decide whether more pages may load. The edit button switches a selection mode that is shared
 * with the adapter through its flag, ids and holders fields. The bottom button joins the selected
 * ids into one removal request, and its success clears the selection and reloads page 0.
 * currentPage is shared by the refresh and load-more listeners and by the failure callbacks, which
 * may step it back.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
import com.welvatro.quanzi.adapter.MySaveGridviewAdapter;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MySaveActivity extends BaseActivity {
	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private TextView button;
	private RefreshLoadmoreLayout layout2;// 上拉加载下拉刷新布局
	private ProgressBar progressBar;
	private GridView gridView;
	private LinearLayout layout;
	private MySaveGridviewAdapter mySaveGridviewAdapter;
	/**
	 * The one list the adapter is built on; it is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private User user;
	/**
	 * 0 while browsing and 1 while editing, kept in step with the adapter's own flag by the edit
	 * button.
	 */
	private int flag = 0;
	/**
	 * Read from the intent extra "keytype"; "1" and "2" pick the title, and every list request
	 * sends it along.
	 */
	private String keytype;
	// The page counter: refresh resets it to 0, and load-more increments it before requesting, so
	// the first load-more asks for page "1".
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mysave);
		super.onCreate(savedInstanceState);
		// The user's token goes with every request; this first load uses page "0", so its result
		// is handled as a refresh while currentPage stays 0.
		user = QuanziApplication.getInstance().getCurrentUser();
		getNetWorker().goodsList(user.getToken(), "全部", "5", keytype, "", "", "",
				"", "0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the removal shows a dialog; list loads rely on the progress bar, which
		// callAfterDataBack hides.
		switch (information) {
		case LOVE_REMOVE:
			showProgressDialog("正在取消收藏");
			break;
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
			// Runs for every list result, success or failure, so the grid replaces the spinner
			// once the first answer arrives.
			progressBar.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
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
		String page;
		HemaPageArrayResult<GoodsInfor> mResult;
		// This local list shadows the field; "this.goods" below is the adapter's list.
		ArrayList<GoodsInfor> goods;
		int sysPagesize;
		switch (information) {
		case GOODS_LIST:
			page = netTask.getParams().get("page");
			mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			goods = mResult.getObjects();
			// Page "0" replaces the rows. With a sys_pagesize of 10, 7 rows turn load-more off
			// because no further page can exist, while 10 rows keep it on.
			if ("0".equals(page)) {
				layout2.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (goods.size() < sysPagesize) {
					layout2.setLoadmoreable(false);
				} else {
					layout2.setLoadmoreable(true);
				}
			} else {
				// Later pages append; an empty page turns load-more off and tells the user the end
				// is reached.
				layout2.loadmoreSuccess();
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout2.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Only the response list is cleared; its rows were already copied into this.goods by
			// addAll.
			goods.clear();
			freshData();
			break;
		case LOVE_REMOVE:
			// After removal, clear the selected ids, hide every check mark and drop the holders so
			// no stale selection remains. Then reload from page 0, where load-more starts again.
			mySaveGridviewAdapter.ids.clear();
			for (int i = 0; i < mySaveGridviewAdapter.holders.size(); i++) {
				MySaveGridviewAdapter.ViewHolder holder = mySaveGridviewAdapter.holders
						.get(i);
				holder.select.setVisibility(View.INVISIBLE);
			}
			mySaveGridviewAdapter.holders.clear();
			currentPage = 0;
			getNetWorker().goodsList(user.getToken(), "全部", "5", keytype, "",
					"", "", "", "0");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the adapter on the first result and later only refreshes it, so the grid stays bound
	 * to this.goods.
	 */
	private void freshData() {
		if (mySaveGridviewAdapter == null) {
			mySaveGridviewAdapter = new MySaveGridviewAdapter(mContext, goods);
			mySaveGridviewAdapter.setEmptyString("没有符合条件的数据");
			gridView.setAdapter(mySaveGridviewAdapter);
		} else {
			mySaveGridviewAdapter.setEmptyString("没有符合条件的数据");
			mySaveGridviewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// When listFailed returns true the page number is undone: a load-more that raised it
			// to 2 drops back to 1, so the next load-more asks for 2 again.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		case LOVE_REMOVE:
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
			// Same step-back as for a server error, here for a request that got no usable answer.
			if (BaseUtil.listFailed(layout2, netTask))
				currentPage--;
			showTextDialog("获取信息失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		gridView = (GridView) findViewById(R.id.gridview);
		layout = (LinearLayout) findViewById(R.id.linearlayout2);
		button = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void setListener() {
		// Sets the title for the two known kinds; any other value leaves the layout's title.
		if (keytype.equals("1")) {
			titleText.setText("收藏商品");
		}
		if (keytype.equals("2")) {
			titleText.setText("收藏服务");
		}
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The bottom bar with the removal button stays hidden until edit mode is entered.
		layout.setVisibility(View.GONE);
		titleRight.setText("编辑");
		setListener(titleRight);
		setListener(button);
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getNetWorker().goodsList(user.getToken(), "全部", "5", keytype, "",
						"", "", "", currentPage.toString());
			}

			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getNetWorker().goodsList(user.getToken(), "全部", "5", keytype, "",
						"", "", "", currentPage.toString());
			}
		});
	}

	/**
	 * One click handler serves both the edit button and the bottom button and tells them apart by
	 * view id.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first list has come there is nothing to edit.
				if (mySaveGridviewAdapter == null)
					return;
				switch (v.getId()) {
				case R.id.title_btn_right:
					// Entering edit mode shows the bottom bar; leaving it hides the bar and drops
					// the adapter's selected ids and holders, so no selection carries over.
					if (flag == 0) {
						titleRight.setText("保存");
						flag = 1;
						mySaveGridviewAdapter.flag = 1;
						layout.setVisibility(View.VISIBLE);
					} else {
						titleRight.setText("编辑");
						flag = 0;
						mySaveGridviewAdapter.flag = 0;
						mySaveGridviewAdapter.ids.clear();
						mySaveGridviewAdapter.holders.clear();
						layout.setVisibility(View.GONE);
					}
					break;
				case R.id.button:
					// Selected ids are joined with commas and no trailing comma, for example 3, 8
					// and 15 become "3,8,15", and sent to loveRemove with "2".
					String keyid = "";
					if (mySaveGridviewAdapter.ids.size() != 0 && mySaveGridviewAdapter.ids!=null) {
						for (int i = 0; i < mySaveGridviewAdapter.ids.size(); i++) {
							if (i == mySaveGridviewAdapter.ids.size() - 1) {
								keyid += mySaveGridviewAdapter.ids.get(i);
							} else {
								keyid += mySaveGridviewAdapter.ids.get(i) + ",";
							}
						}
						getNetWorker().loveRemove(user.getToken(),"2", keyid);
					} else {
						// With nothing selected no request is sent, only a short toast.
						XtomToastUtil.showShortToast(mContext, "请选择要取消收藏的商品");
					}
					break;
				default:
					break;
				}
			}
		});
	}

}
