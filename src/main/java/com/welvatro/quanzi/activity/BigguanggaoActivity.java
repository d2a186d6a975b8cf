/*
 * Shows a paginated list of goods fetched from the server for the location saved in shared
 * preferences. onCreate sends the first goodsList request for page "0", and the pull-to-refresh
 * and load-more listeners send the same request with the page held in currentPage. Each successful
 * reply either replaces or extends the goods field, which is the list the adapter is bound to, and
 * freshData then redraws it. After a failed request, currentPage is stepped back by one whenever
 * BaseUtil.listFailed returns true. Tapping the search box opens SearchBigGuanggaoActivity.
 */
package com.welvatro.quanzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 大区域广告页面
 */
public class BigguanggaoActivity extends BaseActivity {
    private Button titleLeft;
    private Button titleRight;
    private TextView titleText;
    private RefreshLoadmoreLayout layout2;
    private EditText sousuo;
    private ProgressBar progressBar;
    private XtomListView mListView;
    private GoodsAdapter goodsAdapter;
    /**
     * The adapter is built on this exact list, so it is changed in place with clear and addAll
     * rather than replaced after the adapter exists.
     */
    private ArrayList<GoodsInfor> goods;
    /**
     * Read once in onCreate and reused by every list request, joined as "lng,lat".
     */
    private String lng;
    private String lat;
    /**
     * Page of the most recent list request: refresh sets it to 0 and each load-more raises it by
     * one.
     */
    private Integer currentPage = 0;

    public BigguanggaoActivity() {
        super();
        goods = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bigguanggao);
        super.onCreate(savedInstanceState);
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        // The last argument is the page; "0" marks this reply as a first page when it comes back
        // in callBackForServerSuccess.
        getNetWorker().goodsList("", "", "10", lng + "," + lat, "", "", "",
                "", "0");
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

    /**
     * Runs for a goods list reply whether it succeeded or failed, so the spinner is always swapped
     * for the list once the first request ends.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                progressBar.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                // The page sent with the request decides whether the reply replaces the list (page
                // "0") or is appended to it.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
                // This local list shadows the field; this.goods refers to the list the adapter
                // shows.
                ArrayList<GoodsInfor> goods = mResult.getObjects();
                if ("0".equals(page)) {
                    layout2.refreshSuccess();
                    this.goods.clear();
                    this.goods.addAll(goods);
                    QuanziApplication application = QuanziApplication
                            .getInstance();
                    int sys_pagesize = application.getSysInitInfo().getSys_pagesize();
                    // A first page shorter than the server's page size means there is nothing more
                    // to load; for example, with a page size of 20 and 12 items returned,
                    // load-more is turned off.
                    if (goods.size() < sys_pagesize) {
                        layout2.setLoadmoreable(false);
                    } else {
                        layout2.setLoadmoreable(true);
                    }
                } else {
                    layout2.loadmoreSuccess();
                    // An empty later page ends paging, turns load-more off and shows an "already
                    // at the end" toast.
                    if (goods.size() > 0) {
                        this.goods.addAll(goods);
                    } else {
                        layout2.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // The items were already copied into this.goods, so clearing the reply's own list
                // leaves the displayed data intact.
                goods.clear();
                freshData();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the adapter the first time and afterwards only notifies it, since it keeps reading
     * the same goods list.
     */
    private void freshData() {
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter(this, goods, 1);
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
                // Stepping the counter back means the next load-more asks for the same page again;
                // for example, if loading page 2 fails the counter returns to 1, and the next
                // load-more requests page 2.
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
        // Handles transport failures, where no server message exists, so a fixed "failed to get
        // information" text is shown instead of baseResult.getMsg().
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
        titleRight = (Button) findViewById(R.id.title_btn_right);
        titleText = (TextView) findViewById(R.id.title_text);

        sousuo = (EditText) findViewById(R.id.edittext);
        layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getExras() {
        // Replaces the list created in the constructor with the one passed in the launching
        // intent.
        goods = (ArrayList<GoodsInfor>) mIntent.getSerializableExtra("goods");
    }

    @Override
    protected void setListener() {
        titleText.setText("大区域广告");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sousuo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the input type while the event is handled lets the box take the touch
                // and fire its click without opening the soft keyboard. The original type is then
                // restored and the cursor is moved to the end of the text.
                int inType = sousuo.getInputType();
                sousuo.setInputType(InputType.TYPE_NULL);
                sousuo.onTouchEvent(event);
                sousuo.setInputType(inType);
                sousuo.setSelection(sousuo.getText().length());
                // Returning true consumes the touch, but the box's own onTouchEvent has already
                // run, so the click listener below still fires.
                return true;
            }
        });

        sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SearchBigGuanggaoActivity.class);
                // The search screen is opened with the "全部" category, so it starts unfiltered.
                it.putExtra("typename", "全部");
                startActivity(it);
            }
        });
        // The right title button has no listener and is hidden.
        titleRight.setVisibility(View.GONE);

        layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            // The page number starts at 0, the same page onCreate requests.
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                currentPage = 0;
                getNetWorker().goodsList("", "", "10", lng + "," + lat, "", "",
                        "", "", currentPage.toString());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The counter is raised before the request is sent, so the first load-more asks
                // for page 1; a failed load-more steps it back.
                currentPage++;
                getNetWorker().goodsList("", "", "10", lng + "," + lat, "", "",
                        "", "", currentPage.toString());
            }
        });

    }


}
