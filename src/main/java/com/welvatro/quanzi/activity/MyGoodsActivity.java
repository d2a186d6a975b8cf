/*
 * Lists the current user's own goods with refresh and load-more paging, and lets the user publish,
 * edit or delete items. Paging follows the forum list's scheme: page 0 replaces goods, later pages
 * are appended, and currentPage steps back when a load fails. Publishing and editing open
 * GoodsAddActivity with request code 1, and an OK result reloads from page 0. A delete remembers
 * its item in removing and drops it from goods only once the server confirms.
 */
package com.welvatro.quanzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatro.quanzi.adapter.Goods3Adapter;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的商品
 */
public class MyGoodsActivity extends BaseActivity {
	private Button left, right, set;
	private TextView title;
	/**
	 * Read once in onCreate. Its token and id go with every list and delete request, so a user
	 * must be logged in before this screen opens.
	 */
	private User user;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private Goods3Adapter goodsAdapter;
	/**
	 * The item whose delete request is in flight; the success handler removes this entry from
	 * goods.
	 */
	private GoodsInfor removing;
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygoods);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		getList("0");
	}

	/**
	 * page is sent as given: callers pass "0" for a reload, or currentPage as text.
	 */
	private void getList(String page) {
		// keytype "14" lists the goods of the user given as keyid, here the user himself.
		getNetWorker().goodsList(user.getToken(), "全部", "14", user.getId(), "", "", "", "", page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is GoodsAddActivity, which returns RESULT_OK after a save or removal.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// currentPage is reset along with the page-0 request, so later load-more requests
			// count on from 1.
			currentPage = 0;
			getList("0");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_REMOVE:
			showProgressDialog("正在删除商品");
			break;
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
		case GOODS_REMOVE:
			cancelProgressDialog();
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
			String page = netTask.getParams().get("page");
			ArrayList<GoodsInfor> list = ((HemaPageArrayResult<GoodsInfor>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(list);
				// The full-page rule applies here too: a first page holding at least the system
				// page size leaves load-more on.
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					goods.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case GOODS_REMOVE:
			showTextDialog("删除成功");
			// The list changes only after the server confirms, so a failed delete leaves the row
			// in place.
			goods.remove(removing);
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (goodsAdapter == null) {
			// The adapter is created once over goods, so reloads and deletes only need a notify.
			goodsAdapter = new MyGoodsAdapter();
			goodsAdapter.setEmptyString("您还没有发布商品");
			mListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page is stepped back only when BaseUtil.listFailed returns true; the delete
			// branches below have no page counter to undo.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		case GOODS_REMOVE:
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
			showTextDialog("获取商品失败");
			break;
		case GOODS_REMOVE:
			showTextDialog("商品删除失败");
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
		set = (Button) findViewById(R.id.button);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的商品");
		right.setText("发布");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu entry is a type name from the goods_typenames array, and the chosen
				// text becomes the typename extra.
				final String[] types = getResources().getStringArray(R.array.goods_typenames);
				new AlertDialog.Builder(mContext).setTitle("发布类型")
						.setItems(types, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only "出售" and "求购" count as services: choosing "出售" opens the
								// form titled "发布服务", while any other type gets "发布商品".
								boolean fuwu = types[which].equals("出售") || types[which].equals("求购");
								Intent it = new Intent(mContext, GoodsAddActivity.class);
								it.putExtra("typename", types[which]);
								it.putExtra("titletype", fuwu ? "发布服务" : "发布商品");
								it.putExtra("orderby", "");
								it.putExtra("circle_id", "");
								// Request code 1 ties this back to onActivityResult, which reloads
								// the list after a successful save.
								startActivityForResult(it, 1);
							}
						}).show();
			}
		});
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without asking for a result, so changes made there do not reload this
				// list.
				Intent it = new Intent(mContext, ShangChangSetActivity.class);
				it.putExtra("typename", "商场");
				it.putExtra("titletype", "商场设置");
				it.putExtra("circle_id", "");
				startActivity(it);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request; the failure callbacks step it back when
				// BaseUtil.listFailed returns true.
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

	/**
	 * Goods3Adapter opens the detail screen on a tap; a long press on a row offers edit and delete.
	 */
	private class MyGoodsAdapter extends Goods3Adapter implements View.OnLongClickListener {
		MyGoodsAdapter() {
			// Shares the activity's goods list, so the changes the activity makes to it are what
			// this adapter draws.
			super(MyGoodsActivity.this, goods);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// No long-press listener is attached while the list is empty, since the handler reads
			// an item from the row.
			if (!isEmpty())
				view.setOnLongClickListener(this);
			return view;
		}

		@Override
		public boolean onLongClick(View v) {
			// Goods3Adapter keeps the row's item under R.id.button.
			final GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
			new AlertDialog.Builder(mContext).setTitle(infor.getName())
					.setItems(new String[] { "编辑", "删除" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Applies the same service test used when publishing, to the
								// stored type, so the edit form gets the matching title.
								boolean fuwu = infor.getTypename().equals("出售")
										|| infor.getTypename().equals("求购");
								Intent it = new Intent(mContext, GoodsAddActivity.class);
								it.putExtra("typename", infor.getTypename());
								it.putExtra("titletype", fuwu ? "编辑服务" : "编辑商品");
								// Unlike publishing, the item itself and its orderby are passed;
								// the result comes back on the same request code 1.
								it.putExtra("goods", infor);
								it.putExtra("orderby", infor.getOrderby());
								it.putExtra("circle_id", "");
								startActivityForResult(it, 1);
							} else {
								// Remembered before the request so the success handler knows which
								// entry to drop.
								removing = infor;
								getNetWorker().goodsRemove(user.getToken(), "0", "1", infor.getId());
							}
						}
					}).show();
			// Returning true consumes the long press, so no ordinary tap is handled for the same
			// touch.
			return true;
		}
	}
}
