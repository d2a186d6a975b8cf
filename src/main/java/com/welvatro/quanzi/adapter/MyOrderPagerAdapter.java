/*
 * Builds the pages of the order screen: one scrolling order list per Params entry, each with its
 * own net worker, pull-to-refresh and load-more. A page is inflated once, stored in its Params and
 * kept in the container. Its first page of data is requested the first time it becomes the primary
 * item. OnStartListener sends the list requests and tracks the page number. OnTaskExecuteListener
 * handles the answers for that page alone, replacing or appending orders, and steps the page
 * number back when a load more fails.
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
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的订单：每页一种订单类型（type），都按同一个keytype取列表，行由MyOrderAdapter显示。
 */
public class MyOrderPagerAdapter extends PagerAdapter {
	private BaseActivity mActivity;
	private Context mContext;
	/**
	 * The index in this list equals the page position. Each entry also holds that page's view once
	 * it has been created.
	 */
	private ArrayList<Params> paramsList;

	public MyOrderPagerAdapter(BaseActivity mActivity, ArrayList<Params> paramsList) {
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return arg0 == arg1;
	}

	// 页面创建后一直留在容器里
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Deferring the fetch to this point means pages the ViewPager creates ahead of time stay
		// idle until shown. The flag then stops later visits from refreshing again.
		Params params = paramsList.get(position);
		if (params.isFirstSetPrimary) {// 首次显示时取第一页
			View v = (View) object;
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			// Calls the page's own refresh listener directly, the same path a pull-down takes.
			// Page 0 is requested, and its answer is handled as a refresh.
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 已建的页按位置存在其Params里（页可能不按顺序建）
		View v = paramsList.get(position).page;
		// Because destroyItem leaves pages attached, a stored page is returned as is and is not
		// added to the container again.
		if (v == null) {
			v = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			params.page = v;
			// Each page gets its own worker and listener, so answers reach only the page that
			// asked for them.
			BaseNetWorker netWorker = new BaseNetWorker(mActivity);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, v, params, position));
			layout.setOnStartListener(new OnStartListener(params, netWorker));
			container.addView(v);
		}
		return v;
	}

	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private BaseNetWorker netWorker;
		/**
		 * The last requested page; the task listener steps it back when a load more fails.
		 */
		private Integer current_page = 0;

		private OnStartListener(Params params, BaseNetWorker netWorker) {
			this.params = params;
			this.netWorker = netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			current_page = 0;
			User user = QuanziApplication.getInstance().getCurrentUser();
			netWorker.myaccountList(user.getToken(), params.type, "", params.keytype, current_page.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// For example, after a refresh (page 0) the first load more asks for page "1".
			current_page = current_page + 1;
			User user = QuanziApplication.getInstance().getCurrentUser();
			netWorker.myaccountList(user.getToken(), params.type, "", params.keytype, current_page.toString());
		}
	}

	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView;
		private Params params;
		private int position;
		private ArrayList<Order> orders = new ArrayList<Order>();
		private MyOrderAdapter orderAdapter;

		private OnTaskExecuteListener(Context mContext, View parent, Params params, int position) {
			super(mContext);
			layout = (XtomRefreshLoadmoreLayout) parent.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) parent.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
			this.position = position;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case MY_ACCOUNT_LIST:
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case MY_ACCOUNT_LIST:
				String page = netTask.getParams().get("page");
				// This local list shadows the field of the same name; the field is reached through
				// this.orders.
				ArrayList<Order> orders = ((HemaPageArrayResult<Order>) baseResult).getObjects();
				if ("0".equals(page)) {// 刷新
					layout.refreshSuccess();
					this.orders.clear();
					this.orders.addAll(orders);
					int sysPagesize = QuanziApplication.getInstance().getSysInitInfo().getSys_pagesize();
					// A full page, meaning at least the system page size, keeps load more enabled;
					// a shorter page means there are no more.
					layout.setLoadmoreable(orders.size() >= sysPagesize);
				} else {// 加载更多
					layout.loadmoreSuccess();
					if (orders.size() > 0) {
						this.orders.addAll(orders);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
					}
				}
				freshData();
				break;
			default:
				break;
			}
		}

		private void freshData() {
			// Built once around this page's orders field, which is later changed in place, so
			// later calls only refresh.
			if (orderAdapter == null) {
				// 这一页的订单都按keytype这个状态打开详情
				orderAdapter = new MyOrderAdapter(mActivity, orders, position, params.keytype);
				orderAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(orderAdapter);
			} else {
				orderAdapter.setEmptyString("没有符合条件的数据");
				orderAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			// A server-side failure is handled like a transport failure, with failedType 0.
			onExecuteFailed(netWorker, netTask, 0);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case MY_ACCOUNT_LIST:
				if ("0".equals(netTask.getParams().get("page"))) {
					layout.refreshFailed();
					// A failed refresh still builds the adapter, so a page that never loaded shows
					// the empty text instead of a blank list.
					freshData();
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 每页的参数：keytype（所有页相同，"1"或"0"）与订单类型type（"1"~"4"）
	 */
	public static class Params extends XtomObject {
		String keytype;
		String type;
		/**
		 * Cleared after the first setPrimaryItem for this page.
		 */
		boolean isFirstSetPrimary = true;
		/**
		 * The inflated page; null until instantiateItem first runs for this position.
		 */
		View page;

		public Params(String keytype, String type) {
			this.keytype = keytype;
			this.type = type;
		}
	}
}
