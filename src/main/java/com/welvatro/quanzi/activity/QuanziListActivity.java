/*
 * Shows the circles the current user has joined as a list with pull-to-refresh and paged
 * load-more. onCreate reads the stored longitude, latitude and current user's id, then requests
 * page 0. The refresh and load-more handlers set in setListener request further pages with the
 * same parameters. Each successful QUANZI_LIST response replaces or extends the goods list,
 * depending on the page echoed in the task's parameters, and freshData pushes it to the adapter;
 * the failure callbacks may step the page counter back and show a dialog.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.welvatro.quanzi.adapter.QuanziAdapter;
import com.welvatro.quanzi.model.Quanzi;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class QuanziListActivity extends BaseActivity {

    private RefreshLoadmoreLayout layout2;
    private ProgressBar progressBar;
    private XtomListView mListView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned, so notifyDataSetChanged is enough to redraw it.
     */
    private ArrayList<Quanzi> goods = new ArrayList<Quanzi>();
    private QuanziAdapter quanziAdapter;
    private String lng, lat;
    private String id; // 用户ID：列出他加入的圈子
    private Button titleLeft, titleRight;
    private TextView titleText;
    /**
     * Page last requested; starts at 0 to match the first request made in onCreate.
     */
    private Integer currentPage = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_quanzilist);
        super.onCreate(arg0);
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        id = QuanziApplication.getInstance().getCurrentUser().getId();
        // Initial load of page 0; the answer reaches callBackForServerSuccess, which treats page
        // "0" as a full refresh.
        getNetWorker().quanziList("2", id, "", lng, lat, "0");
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
            case QUANZI_LIST:
                // Once a list response comes back, the loading spinner is swapped for the list
                // layout.
                progressBar.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case QUANZI_LIST:

                // The page is read from the request's own parameters rather than from currentPage,
                // so the branch matches the request that produced this response.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Quanzi> mResult = (HemaPageArrayResult) baseResult;
                // This local list shadows the field; its items are copied into this.goods before
                // it is cleared at the end of this case.
                ArrayList<Quanzi> goods = mResult.getObjects();
                if ("0".equals(page)) {
                    layout2.refreshSuccess();
                    this.goods.clear();
                    this.goods.addAll(goods);
                    QuanziApplication application = QuanziApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A short first page means there is nothing more: with a system page size of
                    // 10, 7 items turn load-more off, while 10 items leave it on.
                    if (goods.size() < sysPagesize) {
                        layout2.setLoadmoreable(false);
                    } else {
                        layout2.setLoadmoreable(true);
                    }
                } else {
                    layout2.loadmoreSuccess();
                    // An empty later page ends paging: load-more is switched off and a toast tells
                    // the user the end was reached.
                    if (goods.size() > 0) {
                        this.goods.addAll(goods);
                    } else {
                        layout2.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Clearing the response list leaves this.goods unchanged, since addAll already put
                // the items into that list.
                goods.clear();
                freshData();
                break;

            default:
                break;
        }
    }

    private void freshData() {
        // The adapter is built once, on the first result, around the field list; later results
        // only need a change notification.
        if (quanziAdapter == null) {
            quanziAdapter = new QuanziAdapter(mContext, goods, 1);
            quanziAdapter.setEmptyString("没有符合条件的数据");
            mListView.setAdapter(quanziAdapter);
        } else {
            quanziAdapter.setEmptyString("没有符合条件的数据");
            quanziAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case QUANZI_LIST:
                // The counter is decremented only when listFailed returns true, so a failed
                // load-more of page 2 drops it back to 1 and the next load-more asks for page 2
                // again.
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
            case QUANZI_LIST:
                // Same rollback as for a server-reported failure, but shows a fixed message
                // instead of the server's.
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
        titleLeft = ((Button) findViewById(R.id.title_btn_left));
        titleRight = ((Button) findViewById(R.id.title_btn_right));
        titleText = ((TextView) findViewById(R.id.title_text));
        layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        titleText.setText("已加入圈子");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            // Refresh and load-more share the page counter; refresh resets it to 0, each load-more
            // moves it up by one and a failed load-more steps it back.

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                currentPage = 0;
                getNetWorker().quanziList("2", id, "", lng, lat,
                        currentPage.toString());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                currentPage++;
                getNetWorker().quanziList("2", id, "", lng, lat,
                        currentPage.toString());
            }
        });
    }


}
