/*
 * Loads one coin trade order by the id passed in the intent and lets the current user confirm it.
 * The coinSaleGet request reports back through the callback methods, which take the first returned
 * order and call init. init fills the screen from that order and sets keytype, choosing a buyer or
 * seller view by comparing the logged-in user with the order's client id. Pressing the ok button
 * opens a popup whose confirm button sends coinConfirm with the user's token, the order id and
 * keytype. A successful confirm shows a message and closes the screen one second later.
 */
package com.welvatro.quanzi.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Qianzhuang;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

public class QianzhuangOrderDetailIforActivity extends BaseActivity {

    // title
    private Button left;
    private Button right;
    private TextView title;

    private TextView orderid1, orderid2, orderid3, time, nickname, age,
            type,itid;
    private ImageView sex;
    private TextView price, num,name;
    private RoundedImageView avatar;

    /**
     * Stays null until the first COIN_SALE_GET result arrives, and the ok click handler checks it.
     */
    private Qianzhuang order;
    private Button ok;

    /**
     * Taken from the intent; setListener calls equals on it, so the intent must carry a status
     * extra.
     */
    private String status;
    private String id;
    /**
     * "2" when the current user is the order's client and "1" otherwise; it picks the popup text
     * and is sent with coinConfirm.
     */
    private String keytype;

    /**
     * Held as a field so alertDialog can dismiss an earlier popup before building a new one.
     */
    private PopupWindow mWindow_exit;
    private ViewGroup mViewGroup_exit;
    private TextView content1, bt_cancel, bt_ok;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that findView's lookups can find these views.
        setContentView(R.layout.activity_qianzhuangorder1);
        super.onCreate(savedInstanceState);
        user = QuanziApplication.getInstance().getCurrentUser();
        // The request uses the id read from the intent; its progress and results come back through
        // the callbacks below.
        getNetWorker().coinSaleGet(id);
    }

    private void init() {
        orderid1.setText(order.getTrade_no1());
        orderid2.setText(order.getTrade_no2());
        orderid3.setText(order.getTrade_no3());
        time.setText(XtomTimeUtil.TransTime(order.getBuy_date(), "MM/dd HH:mm"));
        // Type "2" shows gold coin; any other value, null included, shows silver coin.
        name.setText("2".equals(order.getType()) ? "金币" : "银币");
        price.setText(order.getPrice());
        num.setText(order.getNum());
        // Example: if the user's id equals the order's client id, the screen shows the buyer's
        // data and a "confirm sale" button with keytype "2". Any other user sees the seller's data
        // and a disabled "waiting for seller" button with keytype "1".
        if (user.getId().equals(order.getClient_id())) {
            itid.setText(order.getBuy_id());
            type.setText("买家ID");
            ok.setText("确认卖出");
            title.setText("订单确认");
            keytype="2";
            try {
                // A malformed avatar URL falls back to the default avatar drawable instead of
                // loading an image.
                URL url = new URL(order.getBuy_avatar());
                imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
            } catch (MalformedURLException e) {
                avatar.setBackgroundResource(R.drawable.default_avatar);
            }
            avatar.setCornerRadius(100);
            nickname.setText(order.getBuy_nickname());
            // Only the exact value "女" shows the female icon; null or any other value shows the
            // male icon.
            if ("女".equals(order.getBuy_sex())) {
                sex.setBackgroundResource(R.drawable.sex_nv);
            } else {
                sex.setBackgroundResource(R.drawable.sex_nan);
            }
            age.setText(order.getBuy_age());
        } else {
            itid.setText(order.getClient_id());
            type.setText("卖家ID");
            ok.setText("等待卖家确认");
            // A disabled button receives no clicks, so on this side the confirm popup cannot open
            // from ok.
            ok.setEnabled(false);
            title.setText("订单详情");
            keytype="1";
            try {
                URL url = new URL(order.getSale_avatar());
                imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
            } catch (MalformedURLException e) {
                avatar.setBackgroundResource(R.drawable.default_avatar);
            }
            avatar.setCornerRadius(100);
            nickname.setText(order.getSale_nickname());
            if ("女".equals(order.getSale_sex())) {
                sex.setBackgroundResource(R.drawable.sex_nv);
            } else {
                sex.setBackgroundResource(R.drawable.sex_nan);
            }
            age.setText(order.getSale_age());
        }

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Shows a progress message that depends on the request kind; any other request kind shows
        // nothing.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case COIN_SALE_GET:
                showProgressDialog("正在获取订单详情");
                break;
            case COIN_CONFIRM:
                showProgressDialog("正在确认订单");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Both request kinds close the progress dialog opened in callBeforeDataBack.
        switch (information) {
            case COIN_SALE_GET:
                cancelProgressDialog();
                break;
            case COIN_CONFIRM:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case COIN_SALE_GET:
                // The cast assumes COIN_SALE_GET returns an array result. Only the first order is
                // used, and a null or empty list leaves order null, so the views stay unfilled and
                // ok does nothing.
                HemaArrayResult<Qianzhuang> mResult = (HemaArrayResult<Qianzhuang>) baseResult;
                ArrayList<Qianzhuang> orders = mResult.getObjects();
                if (orders != null && !orders.isEmpty()) {
                    order = orders.get(0);
                    init();
                }
                break;
            case COIN_CONFIRM:
                showTextDialog("确认成功");
                // Delays finish by 1000 ms so the success text can be seen; the title view serves
                // only as the host for the delayed post.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case COIN_SALE_GET:
                // Failures reported by the server show the server's own message.
                showTextDialog(baseResult.getMsg());
                break;
            case COIN_CONFIRM:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case COIN_SALE_GET:
                showTextDialog("获取订单详情失败");
                break;
            case COIN_CONFIRM:
                showTextDialog("操作失败");
                break;
        }
    }

    @Override
    protected void findView() {
        left = (Button) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        orderid1 = (TextView) findViewById(R.id.orderid1);
        orderid2 = (TextView) findViewById(R.id.orderid2);
        orderid3 = (TextView) findViewById(R.id.orderid3);
        time = (TextView) findViewById(R.id.time);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        num = (TextView) findViewById(R.id.num);
        type = (TextView) findViewById(R.id.type);
        // itid is bound to the signid view and shows the other party's id.
        itid=(TextView) findViewById(R.id.signid);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        nickname = (TextView) findViewById(R.id.nickname);
        sex = (ImageView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        // The confirm button uses the login_confirm id from this layout.
        ok = (Button) findViewById(R.id.login_confirm);

    }

    @Override
    protected void getExras() {
        // The same id is used both to fetch the order and to confirm it.
        id = mIntent.getStringExtra("id");
        status = mIntent.getStringExtra("status");
    }

    @Override
    protected void setListener() {
        title.setText("订单详情");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setVisibility(View.GONE);
        // Status "0" shows the confirm button and "1" hides it; any other value leaves the
        // layout's default visibility.
        if (status.equals("0")) {
            ok.setVisibility(View.VISIBLE);
        }
        if (status.equals("1")) {
            ok.setVisibility(View.GONE);
        }
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // keytype is set only once the order has loaded.
                if (order != null)
                    alertDialog();
            }
        });
    }

    /**
     * 弹出框
     */
    private void alertDialog() {
        if (mWindow_exit != null) {
            mWindow_exit.dismiss();
        }
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        mWindow_exit.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        // The empty background drawable lets the focusable popup close on an outside touch or the
        // back key.
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_content, null);
        content1 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
        bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
        mWindow_exit.setContentView(mViewGroup_exit);
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

        // keytype "1" asks whether to finish the trade; any other value asks whether to sell the
        // item.
        if (keytype.equals("1")) {
            content1.setText("确定完成当前交易?");
        } else {
            content1.setText("确定卖出当前商品?");
        }

        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mWindow_exit.dismiss();
            }
        });
        bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The popup is dismissed before the request starts, so the progress dialog is not
                // hidden behind it.
                mWindow_exit.dismiss();
                getNetWorker().coinConfirm(user.getToken(), id, keytype);
            }
        });
    }
}
