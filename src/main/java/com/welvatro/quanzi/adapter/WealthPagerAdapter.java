/*
 * Shows one pull-to-refresh wealth list per Params entry inside a ViewPager, each list filtered by
 * that entry's keytype. instantiateItem builds a page once, giving it its own net worker, a task
 * listener that owns the list data, and an OnStartListener that issues page-numbered wealthList
 * requests. setPrimaryItem starts the first refresh only when a page is first shown, so a page
 * loads nothing until it is viewed. Params carries per-page state across calls: the built view and
 * the first-shown flag. The task listener reaches back into OnStartListener's page counter to undo
 * a failed load-more.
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
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.model.Wealth;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class WealthPagerAdapter extends PagerAdapter {
    private BaseActivity mActivity;
    private Context mContext;
    /**
     * Worker of the page that is currently primary, read from that page view's tag in
     * setPrimaryItem.
     */
    private BaseNetWorker currNetWorker;
    /**
     * One entry per page; its size and order define the pages, and a null list yields zero pages.
     */
    private ArrayList<Params> paramsList;
    private Params currParams;

    public WealthPagerAdapter(BaseActivity mActivity, ArrayList<Params> paramsList) {
        this.mContext = mActivity;
        this.mActivity = mActivity;
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages rather than failing.
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    // Pages stay in the container once created
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    /**
     * Runs whenever the pager picks its current page; the first-shown flag makes the initial load
     * happen once per page, and later swipes back keep the data already loaded.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currParams = paramsList.get(position);
        View v = (View) object;
        if (currParams.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			// Calls the layout's start listener directly to request page 0, as a manual pull
			// would.
			layout.getOnStartListener().onStartRefresh(layout);
            currParams.isFirstSetPrimary = false;
        }
        // The tag was set to the page's worker in instantiateItem, so this always finds the worker
        // built for this view.
        currNetWorker = (BaseNetWorker) v.getTag();
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Looks up the page already made for this position, kept in its Params since pages may be
        // made out of order and are never removed; a fresh page is inflated, wired and added only
        // when there is none.
        View v = paramsList.get(position).page;
        if (v == null) {
            // Inflated without a parent; the view is attached explicitly with addView below.
            v = LayoutInflater.from(mActivity).inflate(
                    R.layout.pageritem_rllistview_progress2, null);
            RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
            Params params = paramsList.get(position);
            params.page = v;
            HemaNetWorker netWorker = new BaseNetWorker(mActivity);
            // The task listener looks up the progress bar, layout and list in its constructor, so
            // it must be created after inflation.
            netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, v,
                    params));
            // Stored on the view so setPrimaryItem can recover this page's worker from the object
            // alone.
            v.setTag(netWorker);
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
         * Last requested page number, sent as a string; starts at 0 for a refresh and is
         * decremented by the task listener after a failed load-more.
         */
        private Integer current_page = 0;

        private OnStartListener(Params params, HemaNetWorker netWorker, View v) {
            this.params = params;
            this.netWorker = (BaseNetWorker) netWorker;
        }

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // Resetting to 0 makes the success handler replace the records instead of appending.
            current_page = 0;
            QuanziApplication application = QuanziApplication.getInstance();
            User user = application.getCurrentUser();
            netWorker.wealthList(user.getToken(), params.keytype, current_page.toString());
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // The counter advances before the request; a failed load-more steps it back so the
            // retry asks for the same page.
            current_page = current_page + 1;
            QuanziApplication application = QuanziApplication.getInstance();
            User user = application.getCurrentUser();
            netWorker.wealthList(user.getToken(), params.keytype, current_page.toString());
        }
    }

    /**
     * Holds the list data for one page; records is the same list passed to WealthAdapter, so
     * clearing or appending here changes what the list shows.
     */
    private class OnTaskExecuteListener extends BaseNetTaskExecuteListener {
        private XtomRefreshLoadmoreLayout layout;
        private ProgressBar progressBar;
        private XtomListView listView;
        private Params params;
        /**
         * Lives for the life of the page; refresh clears and refills it in place rather than
         * replacing it, so the adapter keeps pointing at the same list.
         */
        private ArrayList<Wealth> records = new ArrayList<Wealth>();
        private WealthAdapter wealthAdapter;

        private OnTaskExecuteListener(Context mContext, View parent,
                                      Params params) {
            super(mContext);
            layout = (XtomRefreshLoadmoreLayout) parent
                    .findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) parent.findViewById(R.id.progressbar);
            listView = (XtomListView) layout.findViewById(R.id.listview);
            this.params = params;
        }

        @Override
        public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            BaseHttpInformation information = (BaseHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
            BaseHttpInformation information = (BaseHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case WEALTH_LIST:
                    // Once a wealth list request finishes, the loading spinner is swapped for the
                    // list layout.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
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
                case WEALTH_LIST:
                    // The page parameter sent with the request tells a refresh ("0") apart from a
                    // load-more.
                    String page = netTask.getParams().get("page");
                    HemaPageArrayResult<Wealth> nResult = (HemaPageArrayResult<Wealth>) baseResult;
                    // Local records shadows the field; this.records is the shown list, records is
                    // the newly received batch.
                    ArrayList<Wealth> records = nResult.getObjects();
                    if ("0".equals(page)) {
                        layout.refreshSuccess();
                        this.records.clear();
                        this.records.addAll(records);
                        QuanziApplication application = QuanziApplication.getInstance();
                        int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                        // A short first page means no more data: with a page size of 10, 7 results
                        // disable load-more and 10 results enable it.
                        if (records.size() < sysPagesize) {
                            layout.setLoadmoreable(false);
                        } else {
                            layout.setLoadmoreable(true);
                        }
                    } else {
                        layout.loadmoreSuccess();
                        // An empty load-more batch ends paging and shows a toast; a non-empty one
                        // is appended without checking its size against the page size.
                        if (records.size() > 0) {
                            this.records.addAll(records);
                        } else {
                            layout.setLoadmoreable(false);
                            XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
                        }
                    }
                    // Runs for both refresh and load-more so the list reflects the changed
                    // records.
                    freshData(netWorker);
                    break;
                default:
                    break;
            }
        }

        private void freshData(HemaNetWorker netWorker) {
            // The adapter is built once and wraps the records list; later calls only notify it of
            // changes.
            if (wealthAdapter == null) {
                // The adapter receives the records field itself, so later changes to it appear
                // after notifyDataSetChanged.
                wealthAdapter = new WealthAdapter(mActivity,records);
                // Empty-list text is set so a refresh with no results shows a message instead of a
                // blank list.
                wealthAdapter.setEmptyString("没有符合条件的数据");
                listView.setAdapter(wealthAdapter);
            } else {
                wealthAdapter.setEmptyString("没有符合条件的数据");
                wealthAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
                                   HemaBaseResult baseResult) {
            BaseHttpInformation information = (BaseHttpInformation) netTask
                    .getHttpInformation();
            switch (information) {
                case WEALTH_LIST:
                    String page = netTask.getParams().get("page");
                    if ("0".equals(page)) {
                        // A failed refresh still builds or refreshes the adapter, so the list
                        // shows its empty text even before any data has arrived.
                        layout.refreshFailed();
                        freshData(netWorker);
                    } else {
                        // Stepping current_page back through the layout's start listener relies on
                        // it being this adapter's OnStartListener, set in instantiateItem.
                        layout.loadmoreFailed();
                        ((OnStartListener) layout.getOnStartListener()).current_page--;
                    }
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
                case WEALTH_LIST:
                    String page = netTask.getParams().get("page");
                    // Network-level failures are handled exactly like server-reported failures: a
                    // refresh shows the empty state, a load-more rolls its page back.
                    if ("0".equals(page)) {
                        layout.refreshFailed();
                        freshData(netWorker);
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
     * Per-page settings and state supplied by the caller; keytype is passed to every wealthList
     * request for that page.
     */
    public static class Params extends XtomObject {
        /**
         * Cleared the first time the page becomes primary, so its automatic refresh happens once.
         */
        boolean isFirstSetPrimary = true;
        String keytype;
        /**
         * Cached page view; non-null means instantiateItem reuses it instead of inflating again.
         */
        View page;
        public Params(String keytype) {
            this.keytype = keytype;
        }
    }

}
