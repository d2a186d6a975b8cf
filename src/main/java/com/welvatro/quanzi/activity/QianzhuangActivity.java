/*
 * Shows a paged list of coin sale entries fetched through coinSaleList, filtered by a type code, a
 * sort code and a distance level, and opens the sale, search and charge screens. Each filter
 * control stores its code in a field and asks again for page "0", while pull-to-refresh and
 * load-more send the currentPage counter. The COIN_SALE_LIST callbacks either replace or append to
 * the shared goods list and then redraw it through freshData. Failed list requests may step the
 * counter back. The progress bar stays up until the first response arrives, and until then the
 * sort popup cannot be opened.
 */
package com.welvatro.quanzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.welvatro.quanzi.adapter.QianzhuangGridAdapter;
import com.welvatro.quanzi.model.Qianzhuang;
import com.welvatro.quanzi.pop.ActionItem;
import com.welvatro.quanzi.pop.TitlePopup;
import com.welvatro.quanzi.view.MyGridView;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 钱庄
 */
public class QianzhuangActivity extends BaseActivity {
    private Button titleLeft, titleRight;
    private TextView titleText;
    private EditText search;
    private TextView select;
    private LinearLayout laydian1, laydian2, laydian3;
    /**
     * Backing list for the list adapter; the callbacks only clear and refill it in place, so the
     * adapter built in freshData keeps seeing the same object.
     */
    private ArrayList<Qianzhuang> goods = new ArrayList<Qianzhuang>();
    private QianzhuangGridAdapter gridAdapter;
    private MyGridView gridView;
    private RadioGroup typeRadioGroup;// 类型
    private TitlePopup titlePopup;
    private RefreshLoadmoreLayout layout2;
    private ProgressBar progressBar;
    private QianzhuangAdapter goodsAdapter;
    private XtomListView mListView;
    private ImageView juli, dian1, dian2, dian3, xian1, xian2;
    private FrameLayout layout_juli;
    /**
     * Toggle for the distance panel: 0 means hidden and 1 means shown, flipped by the location
     * icon.
     */
    private int juliState = 0;
    /**
     * Filter codes sent with every list request: keytype comes from the radio group or a returned
     * result, orderby from the sort popup ("1" distance, "2" lowest price), and distance from the
     * three dot buttons.
     */
    private String keytype = "1";
    private String orderby = "1";
    private String distance = "1";
    /**
     * Read once in onCreate from shared preferences and reused unchanged for every request.
     */
    private String lng, lat;
    /**
     * Index of the last page asked for; 0 is the refresh page.
     */
    private Integer currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gridView is assigned only in findView, yet it is used two lines below super.onCreate, so
        // the layout must be set first and the views must be bound during super.onCreate.
        setContentView(R.layout.activity_qianzhuang);
        super.onCreate(savedInstanceState);
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");// 经度
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");// 纬度
        gridAdapter = new QianzhuangGridAdapter(mContext);
        gridView.setAdapter(gridAdapter);
        // The first load asks for page "0", so its success takes the refresh branch that replaces
        // the list.
        getNetWorker().coinSaleList(keytype, "", orderby, lng, lat, distance,
                "0");// 出售列表
        init();
    }

    /**
     * Builds the sort popup; item positions match the order of addAction, so position 0 is
     * distance and position 1 is lowest price.
     */
    private void init() {
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setondismisslisener(new OnDismissListener());
        titlePopup.addAction(new ActionItem(this, "距离优先", R.drawable.empty));
        titlePopup.addAction(new ActionItem(this, "价格最低", R.drawable.empty));
        titlePopup
                .setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        switch (position) {
                            case 0:// 距离优先
                                orderby = "1";
                                currentPage = 0;
                                // A sort change restarts at page 0 so later load-more requests
                                // count up from the new ordering.
                                getNetWorker().coinSaleList(keytype, "", orderby,
                                        lng, lat, distance, "0");// 出售列表
                                break;
                            case 1:// 价格最低
                                orderby = "2";
                                currentPage = 0;
                                getNetWorker().coinSaleList(keytype, "", orderby,
                                        lng, lat, distance, "0");// 出售列表
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /******************************************* 接口回调处理 ********************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the current filters stay in place.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled; the returned type code replaces keytype and page
                // "0" is fetched again.
                keytype = data.getStringExtra("keytype");
                getNetWorker().coinSaleList(keytype, "", orderby, lng, lat,
                        distance, "0");// 出售列表
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case COIN_SALE_LIST:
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
            case COIN_SALE_LIST:
                // Runs after every list response, whether it succeeded or failed; hiding the
                // progress bar also unlocks the sort popup (see the select click).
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
            case COIN_SALE_LIST: {
                // The page parameter the request was sent with decides between replacing and
                // appending.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<Qianzhuang> mResult = (HemaPageArrayResult<Qianzhuang>) baseResult;
                ArrayList<Qianzhuang> goods = mResult.getObjects();
                // A refresh drops the old rows and takes the new page as the whole list.
                if ("0".equals(page)) {// 刷新
                    layout2.refreshSuccess();
                    this.goods.clear();
                    this.goods.addAll(goods);
                    QuanziApplication application = QuanziApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A short page means the server has no more rows; for example, with a system
                    // page size of 20, a refresh returning 15 rows turns load-more off, and one
                    // returning 20 leaves it on.
                    if (goods.size() < sysPagesize) {
                        layout2.setLoadmoreable(false);// 不允许加载更多
                    } else {
                        layout2.setLoadmoreable(true);// 允许加载更多
                    }
                } else {// 加载
                    layout2.loadmoreSuccess();
                    // An empty later page ends paging and shows the "end reached" toast; the
                    // page counter has still been advanced.
                    if (goods.size() > 0) {
                        this.goods.addAll(goods);
                    } else {
                        layout2.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Clears the result's own list (the local variable that shadows the field) after
                // its rows were copied into this.goods; the field keeps them.
                goods.clear();
                freshData();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 更新界面化数据
     */
    private void freshData() {
        // The adapter is built once around the field list; after that the in-place changes only
        // need notifyDataSetChanged.
        if (goodsAdapter == null) {
            goodsAdapter = new QianzhuangAdapter(QianzhuangActivity.this, goods);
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
            case COIN_SALE_LIST:
                // The counter steps back only when BaseUtil.listFailed returns true for this task;
                // the server message is shown either way.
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
            case COIN_SALE_LIST:
                // Same handling as a server failure, but with a fixed message because no server
                // text is available.
                if (BaseUtil.listFailed(layout2, netTask))
                	currentPage--;
                showTextDialog("获取信息失败");
                break;
            default:
                break;
        }
    }

    /********************************************** 控制类方法 *******************************************************/

    @Override
    protected void findView() {
        // Binds every view used by the callbacks and listeners; the ids must exist in
        // activity_qianzhuang.
        titleLeft = (Button) findViewById(R.id.title_btn_left);
        titleRight = (Button) findViewById(R.id.title_btn_right);
        titleText = (TextView) findViewById(R.id.title_text);
        search = (EditText) findViewById(R.id.edittext);
        gridView = (MyGridView) findViewById(R.id.gridview);
        typeRadioGroup = (RadioGroup) findViewById(R.id.type);
        select = (TextView) findViewById(R.id.select);
        layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
        juli = (ImageView) findViewById(R.id.dingwei);
        dian1 = (ImageView) findViewById(R.id.dian1);
        xian1 = (ImageView) findViewById(R.id.xian1);
        dian2 = (ImageView) findViewById(R.id.dian2);
        xian2 = (ImageView) findViewById(R.id.xian2);
        dian3 = (ImageView) findViewById(R.id.dian3);
        laydian1 = (LinearLayout) findViewById(R.id.laydian1);
        laydian2 = (LinearLayout) findViewById(R.id.laydian2);
        laydian3 = (LinearLayout) findViewById(R.id.laydian3);
        layout_juli = (FrameLayout) findViewById(R.id.layout_juli);

    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        titleText.setText("钱庄");
        // ================================================================
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Makes the search box react to touch without raising the soft keyboard.
        search.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = search.getInputType(); // 备份输入类型
                // With TYPE_NULL set while the event is handled, the touch moves focus and cursor
                // without opening the input method; the delegated onTouchEvent still produces the
                // click that opens the search screen.
                search.setInputType(InputType.TYPE_NULL); // 设无输入类型
                search.onTouchEvent(event); // 调EditText的onTouch事件
                search.setInputType(inType); // 恢复以前的输入类型
                search.setSelection(search.getText().length());
                // Returning true consumes the touch, so this listener is the only path the event
                // takes.
                return true;
            }
        });
        // ================================================================
        titleRight.setText("出售");
        typeRadioGroup.setOnCheckedChangeListener(new TypeListener());

        // All seven views share one click handler that branches on view id, so each id must have a
        // case there to do anything.
        setListener(titleRight);
        setListener(search);
        setListener(select);
        setListener(juli);
        setListener(laydian1);
        setListener(laydian2);
        setListener(laydian3);
        layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            // Requests sent from filter, sort or type changes pass "0" and reset the page counter,
            // so a load-more after such a change asks for page 1.

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                currentPage = 0;
                getNetWorker().coinSaleList(keytype, "", orderby, lng, lat,
                        distance, currentPage.toString());// 出售列表
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Advances before the request and is stepped back on failure, so a failed load-more
                // asks for the same page on the next try.
                currentPage = currentPage + 1;
                getNetWorker().coinSaleList(keytype, "", orderby, lng, lat,
                        distance, currentPage.toString());// 出售列表
            }
        });
    }

    /**
     * Builds a fresh listener for each view; the id switch covers the title sale button, search
     * box, sort label, location icon and the three distance levels.
     */
    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_btn_right:// 出售
                        Intent it = new Intent(mContext,
                                QianzhuangChushouActivity.class);
                        startActivity(it);
                        break;
                    case R.id.edittext:
                        Intent it2 = new Intent(mContext,
                                SearchQianzhuangActivity.class);
                        startActivity(it2);
                        break;
                    case R.id.select:
                        // While the first request is still loading, the sort popup stays closed so
                        // no sort change can start during that load.
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            // Marks the label as open; OnDismissListener puts back the closed
                            // icon.
                            select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.hd_sel_yes, 0); // 设置右图标
                            titlePopup.show(v);
                        }
                        break;
                    // The three distance levels fill the dots and connecting lines up to the
                    // chosen one: level 1 shows one dot, level 2 adds the first yellow line and
                    // dot, level 3 fills both lines.
                    case R.id.laydian1:
                        dian1.setVisibility(View.VISIBLE);
                        dian2.setVisibility(View.INVISIBLE);
                        dian3.setVisibility(View.INVISIBLE);
                        xian1.setImageResource(R.color.xian);
                        xian2.setImageResource(R.color.xian);
                        // The code sent is "1", "2" or "5" for the three levels, and each change
                        // reloads from page 0.
                        distance = "1";
                        currentPage = 0;
                        getNetWorker().coinSaleList(keytype, "", orderby, lng,
                                lat, distance, "0");// 出售列表
                        break;
                    case R.id.laydian2:
                        dian1.setVisibility(View.VISIBLE);
                        dian2.setVisibility(View.VISIBLE);
                        dian3.setVisibility(View.INVISIBLE);
                        xian1.setImageResource(R.color.bg_yellow);
                        xian2.setImageResource(R.color.xian);
                        distance = "2";
                        currentPage = 0;
                        getNetWorker().coinSaleList(keytype, "", orderby, lng,
                                lat, distance, "0");// 出售列表
                        break;
                    case R.id.laydian3:

                        dian1.setVisibility(View.VISIBLE);
                        dian2.setVisibility(View.VISIBLE);
                        dian3.setVisibility(View.VISIBLE);
                        xian1.setImageResource(R.color.bg_yellow);
                        xian2.setImageResource(R.color.bg_yellow);
                        distance = "5";
                        currentPage = 0;
                        getNetWorker().coinSaleList(keytype, "", orderby, lng,
                                lat, distance, "0");// 出售列表
                        break;
                    case R.id.dingwei:

                        // Any state other than 0 or 1 would leave the panel unchanged; only these
                        // two values are ever written.
                        if (juliState == 0) {
                            layout_juli.setVisibility(View.VISIBLE);
                            juliState = 1;
                        } else if (juliState == 1) {
                            layout_juli.setVisibility(View.INVISIBLE);
                            juliState = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 类型radiogroup的监听器
    private class TypeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // rbt0 sends type "1" and rbt1 sends type "2"; either change restarts paging at 0.
            switch (checkedId) {
                case R.id.rbt0:
                    keytype = "1";
                    currentPage = 0;
                    getNetWorker().coinSaleList(keytype, "", orderby, lng,
                            lat, distance, "0");// 出售列表
                    break;
                case R.id.rbt1:
                    keytype = "2";
                    currentPage = 0;
                    getNetWorker().coinSaleList(keytype, "", orderby, lng,
                            lat, distance, "0");// 出售列表
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 充值金额
     */
    private PopupWindow mWindow_exit;// 菜单
    private ViewGroup mViewGroup_exit;
    private EditText content1;
    private TextView bt_cancel, bt_ok;

    /**
     * Shows a full-screen popup that asks for an amount and passes it to ChargeMoneyActivity.
     */
    public void buyDialog() {
        // Any popup still open from an earlier call is dismissed before a new one replaces the
        // field, so only one is on screen.
        if (mWindow_exit != null) {
            mWindow_exit.dismiss();
        }
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with focusable lets the EditText take input and lets
        // outside touches and the back key dismiss the popup.
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_name, null);
        content1 = (EditText) mViewGroup_exit.findViewById(R.id.edittext_0);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
        bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
        mWindow_exit.setContentView(mViewGroup_exit);
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow_exit.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String money = content1.getText().toString();
                // An input that isNull reports as empty keeps the popup open and shows a toast;
                // otherwise the popup closes and the text is sent unchanged under the "money"
                // extra.
                if (isNull(money)) {
                    XtomToastUtil.showShortToast(mContext, "请输入充值数值");
                } else {
                    mWindow_exit.dismiss();
                    Intent it = new Intent(mContext,
                            ChargeMoneyActivity.class);
                    it.putExtra("money", money);
                    mContext.startActivity(it);
                }

            }
        });
    }

    /**
     * 圆角图片
     */
    private class ImageTask extends XtomImageTask {

        /**
         * Passes the view, address, key object and size straight to XtomImageTask.
         */
        public ImageTask(ImageView imageView, URL path, Object object, Size size) {
            super(imageView, path, object, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Each loaded bitmap is rounded with radius 1 before the base class places it in the
            // view.
            bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 1);
            super.setBitmap(bitmap);
        }

    }

    /**
     * 弹出下拉框消失的监听器
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 文字颜色和图标的切换
            select.setTextColor(0xFF9D9D9D);
            // Undoes the open state set when the select label was tapped: the text turns grey and
            // the closed icon returns, whether an item was picked or not.
            select.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.hd_sel_no, 0); // 设置右图标
        }
    }
}
