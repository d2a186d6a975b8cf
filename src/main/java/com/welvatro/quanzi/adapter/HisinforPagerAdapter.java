/*
 * Shows a two-page pager in which each page runs its own paged network list for the id given to
 * the adapter. Position 0 shows a grid of goods and position 1 shows a list of circles.
 * instantiateItem builds a page once, caches it in its Params and gives it its own BaseNetWorker.
 * An OnStartListener on the page sends the requests, and an OnTaskExecuteListener receives the
 * results. The first time a page becomes primary, setPrimaryItem starts its refresh, so a page
 * loads nothing until it is first shown. The two listeners share the page number: the start
 * listener advances it, and the result listener steps it back when a load-more fails.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.welvatro.quanzi.model.Quanzi;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class HisinforPagerAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * One Params per page, in page order; getCount and every position lookup index into this list.
	 */
	private ArrayList<Params> paramsList;
	private BaseActivity mActivity;
	private BaseNetWorker currNetWorker;
	private Params currParams;
	private String id;
	/**
	 * Coordinates read from shared preferences just before each circle request; the listeners of
	 * both pages write these same fields.
	 */
	private String lat;
	private String lng;
	/**
	 * Per-page state. ordertype "0" selects the goods request and grid view, and "1" selects the
	 * circle request and list view. page caches the inflated view so instantiateItem can reuse it,
	 * and isFirstSetPrimary guards the one automatic refresh.
	 */
	public static class Params extends XtomObject {
		boolean isFirstSetPrimary = true;
		String ordertype;
		View page;



		public Params(String ordertype) {
			super();
			this.ordertype = ordertype;
		}
	}

	public HisinforPagerAdapter(BaseActivity mActivity, ArrayList<Params> list,String id) {
		super();
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.paramsList = list;
		this.id = id;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager rather than failing.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself as the key, so comparing identity is
		// enough.
		return arg0 == arg1;
	}

	/**
	 * Pages are never removed from the container, which is what lets instantiateItem find them
	 * again through their Params.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currParams = paramsList.get(position);
		View rlView = (View) object;
		// 设置刷新动画
		if (currParams.isFirstSetPrimary) {
			// Only the first time this page is primary does the adapter start the refresh itself,
			// by calling the layout's own start listener, which sends page "0". Clearing the flag
			// keeps later swipes back to this page from reloading it.
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) rlView
					.findViewById(R.id.refreshLoadmoreLayout);
			refreshLoadmoreLayout.getOnStartListener().onStartRefresh(
					refreshLoadmoreLayout);
			currParams.isFirstSetPrimary = false;
		}
		// instantiateItem stored the worker as the view's tag, so this records the worker of the
		// page now shown.
		currNetWorker = (BaseNetWorker) rlView.getTag();
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are looked up in their Params, so a page already made for this position is returned
		// as is and never inflated twice, in whatever order the pages are made; only positions 0
		// and 1 build a page, any other position returns null.
		View rlView = paramsList.get(position).page;
		// The layout inflated for a position must hold the view the result listener looks up for
		// that Params' ordertype: a list view for "1", a grid view for "0".
		if((position == 1)&&rlView==null){
			rlView = LayoutInflater.from(mActivity).inflate(
					R.layout.pageritem_rllistview_progress2, null);
		RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) rlView.findViewById(R.id.refreshLoadmoreLayout);
		Params params = paramsList.get(position);
		params.page = rlView;
		// Each page gets its own worker, so a result comes back to the listener that holds that
		// page's views and lists.
		HemaNetWorker netWorker = new BaseNetWorker(mActivity);
		netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext,
				rlView, params));
		rlView.setTag(netWorker);
		refreshLoadmoreLayout.setOnStartListener(new OnStartListener(params,
				netWorker, rlView));
		container.addView(rlView);
		}
		if((position==0)&&rlView==null){
			rlView = LayoutInflater.from(mActivity).inflate(
					R.layout.pageritem_gridview, null);
			RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) rlView
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			params.page = rlView;
			HemaNetWorker netWorker = new BaseNetWorker(mActivity);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext,
					rlView, params));
			rlView.setTag(netWorker);
			refreshLoadmoreLayout.setOnStartListener(new OnStartListener(params,
					netWorker, rlView));
			container.addView(rlView);
		}
		return rlView;
	}

	// 上下拉监听器
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {
		/**
		 * Page counter sent as the page parameter. A refresh sets it to 0 and sends "0"; two
		 * load-mores after that send "1" and then "2".
		 */
		private Integer current_page = 0;
		private BaseNetWorker netWorker;
		private Params params;

		private OnStartListener(Params params, HemaNetWorker netWorker,
				View convertView) {
			this.params = params;
			this.netWorker = (BaseNetWorker) netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLoadmoreLayout) {
			this.current_page = 0;
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			// Only ordertype "0" or "1" sends a request; any other value sends nothing.
			if(params.ordertype.equals("0")){
			netWorker.goodsList(user.getToken(), "全部","14", id, "", "", "", "", current_page+"");
			}
			if(params.ordertype.equals("1")){
				// Coordinates are read again on every request, so the saved location at send time
				// is the one used.
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				netWorker.quanziList("3", id, "", lng, lat, current_page+"");
			}

		}

		@Override
		public void onStartLoadmore(
				XtomRefreshLoadmoreLayout refreshLoadmoreLayout) {
			// Incremented before the request is sent. If the request fails, the result listener
			// steps it back, so the next load-more asks for the same page again.
			this.current_page++;
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();

			if(params.ordertype.equals("0")){
				netWorker.goodsList(user.getToken(), "全部","14", id, "", "", "", "", current_page+"");
			}
			if(params.ordertype.equals("1")){
				lng = XtomSharedPreferencesUtil.get(mContext, "lng");
				lat = XtomSharedPreferencesUtil.get(mContext, "lat");
				netWorker.quanziList("3", id, "", lng, lat, current_page+"");
			}

		}

	}

	// 联网获取数据后对列表的操作
	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener {
		private XtomRefreshLoadmoreLayout layout;


		private GridView gridView;// 货物列表
		private XtomListView listView; // 圈子列表
		private ProgressBar progressBar;
		private HisinforGridviewAdapter hisinforGridviewAdapter;
		private QuanziAdapter quanziAdapter;
		/**
		 * These lists are cleared and refilled in place and never reassigned. The adapters receive
		 * them once, when they are first built.
		 */
		private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
		private ArrayList<Quanzi> quanzi = new ArrayList<Quanzi>();

		private OnTaskExecuteListener(Context context, View rlView,
				Params params) {
			super(context);
			this.layout = (XtomRefreshLoadmoreLayout) rlView
					.findViewById(R.id.refreshLoadmoreLayout);

			progressBar = (ProgressBar) rlView.findViewById(R.id.progressbar);

			// Only the view matching the ordertype is looked up, so the other view field stays
			// null for this page.
			if(params.ordertype.equals("0")){
				gridView = (GridView) layout
						.findViewById(R.id.gridview);
			}
			if(params.ordertype.equals("1")){
				listView = (XtomListView) layout
						.findViewById(R.id.listview);
			}

		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation info = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (info) {

			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation info = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (info) {

				case GOODS_LIST:
				{
					// When a list request finishes, the progress bar is hidden and the refresh
					// layout is shown.
					progressBar.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					break;
				}
				case QUANZI_LIST:
				{
					progressBar.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			BaseHttpInformation info = (BaseHttpInformation) netTask.getHttpInformation();
			// The page parameter as it was sent picks the branch: "0" means a refresh, and any
			// other value means a load-more.
			String page = netTask.getParams().get("page");
			switch (info) {

				case GOODS_LIST: {
					HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
					ArrayList<GoodsInfor> gridviewGoodsInfor = nResult.getObjects();
					if ("0".equals(page)) {

						layout.refreshSuccess();

					} else {
						layout.loadmoreSuccess();

					}
					if ("0".equals(page)) {


						// A refresh replaces the whole list rather than appending to it.
						goods.clear();
						goods.addAll(gridviewGoodsInfor);
						QuanziApplication application = QuanziApplication.getInstance();
						int sys_pagesize = application.getSysInitInfo().getSys_pagesize();

						// A first page shorter than the system page size means there are no more
						// pages. With a page size of 20, 12 items turn load-more off and 20 turn
						// it on.
						if (gridviewGoodsInfor.size() < sys_pagesize) {
							layout.setLoadmoreable(false);
						} else {
							layout.setLoadmoreable(true);
						}
					} else {

						// Load-more pages are not compared with the page size. Only an empty page
						// turns load-more off and shows the end-of-list toast.
						if (gridviewGoodsInfor.size() > 0) {
							goods.addAll(gridviewGoodsInfor);
						} else {
							layout.setLoadmoreable(false);
							XtomToastUtil.showShortToast(mActivity,
									"已经到最后啦");
						}
					}
					freshData(netWorker);
				}
				break;
				case QUANZI_LIST: {
					HemaPageArrayResult<Quanzi> mResult = (HemaPageArrayResult<Quanzi>) baseResult;
					ArrayList<Quanzi> quanziPage = mResult.getObjects();

					if ("0".equals(page)) {

						layout.refreshSuccess();

					} else {
						layout.loadmoreSuccess();

					}
					if ("0".equals(page)) {


						quanzi.clear();
						quanzi.addAll(quanziPage);
						QuanziApplication application = QuanziApplication.getInstance();
						int sys_pagesize = application.getSysInitInfo().getSys_pagesize();

						// Same rule as for goods: a short first page turns load-more off.
						if (quanziPage.size() < sys_pagesize) {
							layout.setLoadmoreable(false);
						} else {
							layout.setLoadmoreable(true);
						}
					} else {

						if (quanziPage.size() > 0) {
							quanzi.addAll(quanziPage);
						} else {
							layout.setLoadmoreable(false);
							XtomToastUtil.showShortToast(mActivity,
									"已经到最后啦");
						}
					}
					freshData2(netWorker);
					break;
				}
			}
		}

		private void freshData(HemaNetWorker netWorker) {
			// The adapter is built on the first result, whether a successful or a failed refresh,
			// because the grid has no adapter until then. Later calls only notify it of changes.
			if (hisinforGridviewAdapter == null) {
				hisinforGridviewAdapter = new HisinforGridviewAdapter(mActivity, goods);
				hisinforGridviewAdapter.setEmptyString("没有符合条件的数据");
				gridView.setAdapter(hisinforGridviewAdapter);
			} else {
				hisinforGridviewAdapter.setEmptyString("没有符合条件的数据");
				hisinforGridviewAdapter.notifyDataSetChanged();
			}
		}
		private void freshData2(HemaNetWorker netWorker) {
			// Built on the first circle result in the same way as the grid adapter.
			if (quanziAdapter == null) {
				quanziAdapter = new QuanziAdapter(mActivity, quanzi,1);
				quanziAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(quanziAdapter);
			} else {
				quanziAdapter.setEmptyString("没有符合条件的数据");
				quanziAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation info = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (info) {
				case GOODS_LIST:
				case QUANZI_LIST:
				// Both list requests share this handling; only the adapter that gets refreshed
				// differs.
				String page = netTask.getParams().get("page");
				// A failed refresh still refreshes the page's list so the empty text can show; a
				// failed load-more stops the loading footer and steps the page counter back.
				if ("0".equals(page)) {
					layout.refreshFailed();
					if (info == BaseHttpInformation.GOODS_LIST)
						freshData(netWorker);
					else
						freshData2(netWorker);
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
									int failedType) {
			// Same handling as onServerFailed, for requests that failed without a usable server
			// result.
			BaseHttpInformation info = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (info) {
				case GOODS_LIST:
				case QUANZI_LIST:
					String page = netTask.getParams().get("page");
					if ("0".equals(page)) {
						layout.refreshFailed();
						if (info == BaseHttpInformation.GOODS_LIST)
							freshData(netWorker);
						else
							freshData2(netWorker);
					} else {
						// Stops the loading footer and steps the counter back. For example, if
						// page "2" fails, the counter returns to 1 and the next load-more asks for
						// "2" again.
						layout.loadmoreFailed();
						((OnStartListener) layout.getOnStartListener()).current_page--;
					}
					break;
			}
		}
	}
}
