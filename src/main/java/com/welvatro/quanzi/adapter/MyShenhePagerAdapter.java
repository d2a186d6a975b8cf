/*
 * Backs a ViewPager whose pages each show a refreshable, pageable list of goods fetched by
 * keytype. Each Params entry holds one page's keytype, a first-display flag and the page view once
 * it is inflated. instantiateItem gives each page its own net worker and two listeners.
 * OnStartListener sends goodsList requests with a page counter. OnTaskExecuteListener fills that
 * page's goods list and binds Goods4Adapter at position 0 or Goods5Adapter at position 1. It also
 * handles the remove and check requests that go through the same worker.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseNetTaskExecuteListener;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyShenhePagerAdapter extends PagerAdapter {
	private Context mContext;
	private BaseActivity mActivity;
	/**
	 * One Params per pager position; getCount and every per-position lookup index into this list.
	 */
	private ArrayList<Params> paramsList;
	private Params currParams;

	public MyShenhePagerAdapter(BaseActivity mActivity,
			ArrayList<Params> paramsList) {
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.paramsList = paramsList;
	}

	/**
	 * With this constructor paramsList stays null, so getCount reports zero pages.
	 */
	public MyShenhePagerAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currParams = paramsList.get(position);
		View v = (View) object;
		// Data loads lazily: a page's first refresh starts only when it first becomes the primary
		// page. Clearing the flag keeps swiping back to it from reloading.
		if (currParams.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
			currParams.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reuses the page already made for this position (kept in its Params, as pages may be made
		// out of order); because destroyItem removes nothing, each page is inflated and wired to
		// its own net worker only once.
		View v = paramsList.get(position).page;
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(
					R.layout.pageritem_rllistview_progress4, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			params.page = v;
			HemaNetWorker netWorker = new BaseNetWorker(mActivity);
			netWorker
					.setOnTaskExecuteListener(new OnTaskExecuteListener(
							mContext, v, params, position));
			// The view's tag carries the page's net worker.
			v.setTag(netWorker);
			// The start listener and the task listener share the same Params and worker. Results
			// for requests sent here come back to this page's OnTaskExecuteListener.
			layout.setOnStartListener(new OnStartListener(params, netWorker, v));
			container.addView(v);
		}

		return v;

	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private BaseNetWorker netWorker;
		/**
		 * Per-page counter sent as the "page" request parameter. The result handlers read that
		 * parameter back to tell a refresh ("0") from a load-more.
		 */
		private Integer current_page = 0;

		private OnStartListener(Params params, HemaNetWorker netWorker, View v) {
			this.params = params;
			this.netWorker = (BaseNetWorker) netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh always restarts at page 0, and load-more increments from whatever page was
			// last requested; a failed load-more steps the counter back.
			current_page = 0;
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			// The keytype from this page's Params is the only argument that differs between pages.
			netWorker.goodsList(user.getToken(), "全部", "16", params.keytype, "",
					"", "", "", current_page.toString());

		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Example: after two load-mores the counter is 2. If that request fails, the failure
			// handlers set it back to 1, so the next load-more asks for page 2 again.
			current_page++;
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			netWorker.goodsList(user.getToken(), "全部", "16", params.keytype, "",
					"", "", "", current_page.toString());
		}
	}

	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;
		private XtomListView listView;
		/**
		 * The one goods list for this page. The adapter wraps it by reference, so changes here
		 * followed by notifyDataSetChanged update the list view.
		 */
		private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
		/**
		 * Only one of the two adapters is ever created for a page, chosen by position.
		 */
		private Goods4Adapter goodsAdapter;
		private Goods5Adapter goods5Adapter;
		private ProgressBar progressBar;
		private Params params;
		private int position;

		private OnTaskExecuteListener(Context mContext, View v, Params params,
				int position) {
			super(mContext);
			layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
			this.position = position;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			// Only remove and check requests show a blocking dialog; list loads use the page's own
			// progress bar instead.
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GOODS_REMOVE:
				mActivity.showProgressDialog("正在删除");
				break;
			case CHECK_BLOG:
				mActivity.showProgressDialog("正在提交信息");
				break;
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GOODS_LIST:
				// Runs after a list request whatever its outcome, replacing the initial progress
				// bar with the list.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			case GOODS_REMOVE:
				mActivity.cancelProgressDialog();
				break;
			case CHECK_BLOG:
				mActivity.cancelProgressDialog();
				break;

			default:
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GOODS_LIST:

				String page = netTask.getParams().get("page");
				HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
				ArrayList<GoodsInfor> goods = nResult.getObjects();
				// Page "0" is a refresh and replaces the contents. Example: with a system page
				// size of 10, a refresh returning 7 items disables load-more, while one returning
				// 10 enables it.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.goods.clear();
					this.goods.addAll(goods);
					// 获取信息数
					QuanziApplication application = QuanziApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();

					// 判断是否可以分页
					if (goods.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty load-more page marks the end of the data. Load-more is switched off
					// and a toast is shown.
					if (goods.size() > 0) {
						this.goods.addAll(goods);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
					}
				}

				// Position picks which adapter type shows this page's list.
				if (position == 0) {
					freshData(netWorker);
				}
				if (position == 1) {
					freshData2(netWorker);
				}

				break;
			case GOODS_REMOVE:
				// The remove request's keytype decides which adapter's infor item is dropped: "3"
				// goes with goodsAdapter and "4" with goods5Adapter.
				String keytype = netTask.getParams().get("keytype");
				if (keytype.equals("3")) {
					this.goods.remove(goodsAdapter.infor);
					goodsAdapter.notifyDataSetChanged();
				}
				if (keytype.equals("4")) {
					this.goods.remove(goods5Adapter.infor);
					goods5Adapter.notifyDataSetChanged();
				}
				break;
			case CHECK_BLOG:
				// Check results always update goodsAdapter, the adapter used at position 0.
				this.goods.remove(goodsAdapter.infor);
				goodsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		/**
		 * Creates the adapter on first data and binds it to the list view; later calls only
		 * refresh it, since it wraps the same goods list that is mutated in place.
		 */
		public void freshData(HemaNetWorker netWorker) {
			if (goodsAdapter == null) {
				goodsAdapter = new Goods4Adapter(mActivity, goods,
						(BaseNetWorker) netWorker);
				goodsAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(goodsAdapter);
			} else {
				goodsAdapter.setEmptyString("没有符合条件的数据");
				goodsAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Same as freshData, but for position 1 with Goods5Adapter.
		 */
		public void freshData2(HemaNetWorker netWorker) {

			if (goods5Adapter == null) {
				goods5Adapter = new Goods5Adapter(mActivity, goods,
						(BaseNetWorker) netWorker);
				goods5Adapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(goods5Adapter);
			} else {
				goods5Adapter.setEmptyString("没有符合条件的数据");
				goods5Adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GOODS_LIST:
				String page = netTask.getParams().get("page");
				// A failed refresh still binds or refreshes the adapter, so the list view gets an
				// adapter even if no data ever arrived.
				if ("0".equals(page)) {
					layout.refreshFailed();
					if (position == 0) {
						freshData(netWorker);
					}
					if (position == 1) {
						freshData2(netWorker);
					}
				} else {
					// The layout's start listener is the OnStartListener set in instantiateItem,
					// so the cast reaches the same counter that the load-more incremented.
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;

			case GOODS_REMOVE:
				mActivity.showTextDialog(baseResult.getMsg());
				break;
			case CHECK_BLOG:
				mActivity.showTextDialog(baseResult.getMsg());
				break;

			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case GOODS_LIST:
				String page = netTask.getParams().get("page");
				// Mirrors onServerFailed for list requests. Remove and check failures show fixed
				// messages here because no server message exists.
				if ("0".equals(page)) {
					layout.refreshFailed();
					if (position == 0) {
						freshData(netWorker);
					}
					if (position == 1) {
						freshData2(netWorker);
					}
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;

			case GOODS_REMOVE:
				mActivity.showTextDialog("删除失败");
				break;
			case CHECK_BLOG:
				mActivity.showTextDialog("审核失败");
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Per-page state kept across instantiateItem calls: the keytype sent with list requests,
	 * whether the page has been primary yet, and the cached page view.
	 */
	public static class Params extends XtomObject {
		String keytype;
		boolean isFirstSetPrimary = true;
		View page;

		public Params(String keytype) {
			this.keytype = keytype;
		}
	}

}
