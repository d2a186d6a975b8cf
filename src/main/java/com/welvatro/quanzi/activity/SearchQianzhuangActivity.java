/*
 * Searches a paged list of Qianzhuang items by keyword and shows them in a list that supports
 * pull-to-refresh and load-more. The search button, the keyboard search action, a refresh and a
 * load-more each call coinSaleList with the field text, the longitude and latitude stored in
 * shared preferences, and the page held in currentPage. Replies come back through the BaseActivity
 * callbacks. A success on page 0 replaces the list and a later page appends to it, and then
 * freshData pushes the shared goods list to the adapter. The failure callbacks may step the page
 * counter back, depending on what BaseUtil.listFailed returns.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.welvatro.quanzi.adapter.QianzhuangAdapter;
import com.welvatro.quanzi.model.Qianzhuang;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * @Description 搜索钱庄
 */
public class SearchQianzhuangActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }

    private Button right;
    private ProgressBar progressBar;
    private RefreshLoadmoreLayout layout2;
    private XtomListView mListView;
    private EditText edittext;
    /**
     * Backing list that the adapter is built on. It is changed in place, so a notifyDataSetChanged
     * call is enough to show new items.
     */
    private ArrayList<Qianzhuang> goods = new ArrayList<>();
    private QianzhuangAdapter goodsAdapter;
    private ImageView search;
    private String lat, lng;
    /**
     * Keyword of the most recent request, read from the text field just before each call.
     */
    private String keyid = "";
    /**
     * Zero-based page sent as a string in the last coinSaleList argument.
     */
    private Integer currentPage = 0;

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {

        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Runs once a COIN_SALE_LIST task has come back. It swaps the loading spinner for the
        // list.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case COIN_SALE_LIST:
                progressBar.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case COIN_SALE_LIST: {
                // The page number is read back from the request parameters, so each reply is
                // handled by the page it actually asked for, not by the current counter.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Qianzhuang> mResult = (HemaPageArrayResult<Qianzhuang>) baseResult;
                // This local list shadows the field, so the field is reached through this.goods
                // below.
                ArrayList<Qianzhuang> goods = mResult.getObjects();
                if ("0".equals(page)) {
                    layout2.refreshSuccess();
                    this.goods.clear();
                    this.goods.addAll(goods);
                    QuanziApplication application = QuanziApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();

                    // A first page shorter than the system page size means there is nothing more
                    // to load. With a page size of 20, a reply of 15 items turns load-more off and
                    // a reply of 20 leaves it on.
                    if (goods.size() < sysPagesize) {
                        layout2.setLoadmoreable(false);
                    } else {
                        layout2.setLoadmoreable(true);
                    }
                } else {
                    layout2.loadmoreSuccess();
                    // An empty later page means the end was reached. Load-more stops, but the
                    // page counter keeps its incremented value until the next refresh or search.
                    if (goods.size() > 0) {
                        this.goods.addAll(goods);
                    } else {
                        layout2.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Clears only the list taken from the result after its items were copied, so the
                // field list keeps them.
                goods.clear();
                freshData();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Builds the adapter on the first reply and binds it to the list view. Later replies only
     * refresh it, because the adapter already holds the same goods list.
     */
    private void freshData() {

        if (goodsAdapter == null) {
            goodsAdapter = new QianzhuangAdapter(this, goods);
            goodsAdapter.setEmptyString("没有符合条件的数据");
            mListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setEmptyString("没有符合条件的数据");
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case COIN_SALE_LIST:
                // Stepping back keeps the next load-more on the page that failed. A failure on
                // page 2 leaves the counter at 1, so the next load-more asks for page 2 again.
                if (BaseUtil.listFailed(layout2, netTask))
                	currentPage--;
                break;
            default:
                break;
        }
        // The base class handling still runs after the page bookkeeping.
        super.callBackForServerFailed(netTask, baseResult);
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case COIN_SALE_LIST:
                if (BaseUtil.listFailed(layout2, netTask))
                	currentPage--;
                // Unlike a server failure, this path shows its own dialog and does not call the
                // super method.
                showTextDialog("抱歉,获取数据失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        right = (Button) findViewById(R.id.button_title_right);
        edittext = (EditText) findViewById(R.id.edittext);
        search = (ImageView) findViewById(R.id.search);
        layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        right.setVisibility(View.VISIBLE);
        // The right title button closes the search screen.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edittext.setOnEditorActionListener(this);

        layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            // Refresh, the search button and the editor action reset the page counter to 0,
            // load-more increments it and a failed load-more takes it back.
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                currentPage = 0;

                // Unlike the search button, refresh and load-more send whatever the field holds,
                // even an empty keyword.
                keyid = edittext.getText().toString();
                // Location is read again from preferences on every request, so a stored change
                // takes effect on the next page.
                lng = XtomSharedPreferencesUtil.get(mContext, "lng");
                lat = XtomSharedPreferencesUtil.get(mContext, "lat");
                // The page argument follows the counter. After a refresh it is always "0", which
                // makes the success callback replace the list.
                getNetWorker().coinSaleList("3", keyid, "1", lng, lat, "0",
                        currentPage.toString());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The counter is raised before the request. A first load-more after a refresh asks
                // for page 1.
                currentPage++;

                keyid = edittext.getText().toString();
                lng = XtomSharedPreferencesUtil.get(mContext, "lng");
                lat = XtomSharedPreferencesUtil.get(mContext, "lat");
                getNetWorker().coinSaleList("3", keyid, "1", lng, lat, "0",
                        currentPage.toString());
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyid = edittext.getText().toString();
                // An empty keyword only shows a toast, and no request is sent.
                if (isNull(keyid)) {
                    XtomToastUtil.showShortToast(mContext, "请填写关键词");
                } else {
                    lng = XtomSharedPreferencesUtil.get(mContext, "lng");
                    lat = XtomSharedPreferencesUtil.get(mContext, "lat");
                    currentPage = 0;
                    // The page is sent as the literal "0", which matches the counter reset just
                    // above.
                    getNetWorker().coinSaleList("3", keyid, "1", lng, lat, "0",
                            "0");
                }
            }
        });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search and go keys both start a search. Any other action returns false, so default
        // handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO) { // 判断是否是“GO”键
            keyid = v.getText().toString();
            if (!isNull(keyid)) {
                // The keyboard is hidden only when a request is actually sent.
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                lng = XtomSharedPreferencesUtil.get(mContext, "lng");
                lat = XtomSharedPreferencesUtil.get(mContext, "lat");
                currentPage = 0;
                getNetWorker().coinSaleList("3", keyid, "1", lng, lat, "0", "0");
            }

            // The action counts as handled even when the keyword is empty and nothing was sent.
            return true;
        }
        return false;
    }

}
