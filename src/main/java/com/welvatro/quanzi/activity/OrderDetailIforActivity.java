/*
 * Shows one order's details (trade numbers, time, goods image, unit price, count, computed total,
 * buyer profile and message) and lets the seller confirm it. The order is either passed in the
 * intent or, when an id extra is present, fetched with orderGet and rendered by init once the
 * success callback stores the first returned order. The shared order field is read by init, the
 * confirm popup and the avatar click. Network callbacks switch on the request type to show or hide
 * progress, report errors, and close the screen shortly after a confirmation succeeds.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

/**
 *订单详情activity
 */
public class OrderDetailIforActivity extends BaseActivity {

    private Button left;
    private Button right;
    private TextView title;
    private TextView orderid1;//交易订单号
    private TextView orderid2;//订单编号
    private TextView orderid3;//支付账户
    private TextView time;
    private RoundedImageView goodsImageView;//商品图片
    private TextView name;//商品名称
    private TextView price;//单价
    private TextView num;//买入数量
    private TextView paymoney;//实付款
    private TextView itid;//互易ID
    private RoundedImageView avatar;//买家头像
    private TextView nickname;//买家昵称
    private ImageView sex;
    private TextView age;
    private ImageView tel;//手机号
    private ImageView xian;//线下交易标示
    private TextView content;//留言内容
    private Button ok;
    /**
     * Confirm popup and its root view, rebuilt each time alertDialog runs; the previous window is
     * dismissed first so only one is open.
     */
    private ViewGroup mViewGroup_exit;
    private PopupWindow mWindow_exit;
    private TextView content1;
    private TextView bt_cancel;
    private TextView bt_ok;
    /**
     * Order id from the intent; when present, the order is loaded from the server instead of the
     * passed one.
     */
    private String id;

    private User user;
    /**
     * Order being displayed: the intent extra, or replaced by the first order from ORDER_GET; null
     * until one of these arrives.
     */
    private Order order;
    /**
     * Status extra controlling the confirm button; it is dereferenced without a null check in
     * setListener.
     */
    private String status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetailinfor);
        super.onCreate(savedInstanceState);
        user = QuanziApplication.getInstance().getCurrentUser();
        // With an id the views stay empty until ORDER_GET succeeds and the callback calls init;
        // without one, init renders the intent's order at once, so that order must then be
        // non-null.
        if (!isNull(id)){
            getNetWorker().orderGet(user.getToken(),id);
        }else {
            init();
        }
    }

    /**
     * Copies the order into the views; needs order and every view field from findView to be
     * non-null. The phone and offline-trade icons are always hidden at the end.
     */
    private void init() {
        orderid1.setText(order.getTrade_no1());
        orderid2.setText(order.getTrade_no2());
        orderid3.setText(order.getTrade_no3());
        String regdate = order.getRegdate();
        time.setText(XtomTimeUtil.TransTime(regdate, "MM/dd HH:mm"));
        try {
            // A malformed image URL shows a default background instead of loading; the corner
            // radius is applied in both cases.
            URL gavatarUrl = new URL(order.getImgurl());
            imageWorker.loadImage(new XtomImageTask(goodsImageView, gavatarUrl, mContext));
        }catch (MalformedURLException e){
            goodsImageView.setBackgroundResource(R.drawable.default_backimg);
        }
        goodsImageView.setCornerRadius(5);
        name.setText(order.getName());
        price.setText("￥"+order.getPrice());
        num.setText("共"+order.getBuycount()+"件");
        // Both values are parsed from strings, so a buy count or price that is not numeric throws
        // here. Example: buy count "3" and price "12.5" give a total of 37.5, shown as "￥37.5";
        // the product is taken in decimal so that "3" and "19.9" give 59.7 exactly.
        int buyCount = Integer.parseInt(order.getBuycount());
        log_d("i========"+buyCount);
        BigDecimal unitPrice = new BigDecimal(order.getPrice());
        log_d("j========"+unitPrice);
        double total = unitPrice.multiply(BigDecimal.valueOf(buyCount)).doubleValue();
        log_d("l========"+ total);
        paymoney.setText("￥" + String.valueOf(total));
        itid.setText(order.getBuy_id());
        try {
            URL avatarUrl = new URL(order.getBuy_avatar());
            imageWorker.loadImage(new XtomImageTask(avatar, avatarUrl, mContext));
        }catch (MalformedURLException e){
            avatar.setBackgroundResource(R.drawable.default_avatar);
        }
        avatar.setCornerRadius(100);
        nickname.setText(order.getBuy_nickname());
        // Only the exact string "女" selects the female icon; any other value, null included, shows
        // the male icon.
        if ("女".equals(order.getBuy_sex())) {
            sex.setBackgroundResource(R.drawable.sex_nv);
        } else {
            sex.setBackgroundResource(R.drawable.sex_nan);
        }
        age.setText(order.getBuy_age());
        content.setText(order.getContent());
        tel.setVisibility(View.INVISIBLE);
        xian.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ORDER_GET:
                showProgressDialog("正在获取订单详情");
                break;
            case ORDER_OK:
                showProgressDialog("正在确认订单");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ORDER_GET:
                cancelProgressDialog();
                break;
            case ORDER_OK:
                cancelProgressDialog();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ORDER_GET:
                // The reply is a list; only its first order is used, and a null or empty list
                // leaves the screen unfilled with no message.
                HemaArrayResult<Order> mResult = (HemaArrayResult<Order>) baseResult;
                ArrayList<Order> orders = mResult.getObjects();
                if (orders != null && orders.size() > 0) {
                    this.order = orders.get(0);
                    init();
                }
                break;
            case ORDER_OK:
                showTextDialog("确认成功");
                // Finishing is posted 1000 ms later on the title view, leaving the success text
                // visible for about a second before the screen closes.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ORDER_GET:
                showTextDialog(baseResult.getMsg());
                break;
            case ORDER_OK:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ORDER_GET:
                showTextDialog("获取订单详情失败");
                break;
            case ORDER_OK:
                showTextDialog("确认订单失败");
                break;
        }
    }

    @Override
    protected void findView() {
        left = (Button) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        orderid1= (TextView) findViewById(R.id.orderid1);//交易订单号
        orderid2= (TextView) findViewById(R.id.orderid2);//订单编号
        orderid3= (TextView) findViewById(R.id.orderid3);//支付账户
        time= (TextView) findViewById(R.id.time);
        goodsImageView= (RoundedImageView) findViewById(R.id.imageview1);//商品图片
        name= (TextView) findViewById(R.id.name);//商品名称
        price = (TextView) findViewById(R.id.price);//单价
        num = (TextView) findViewById(R.id.num);//买入数量
        paymoney= (TextView) findViewById(R.id.paymoney);//实付款
        // The signid view holds the buyer id, and login_confirm below is the confirm button.
        itid= (TextView) findViewById(R.id.signid);//互易ID
        avatar= (RoundedImageView) findViewById(R.id.avatar);//买家头像
        nickname= (TextView) findViewById(R.id.nickname);//买家昵称
        sex= (ImageView) findViewById(R.id.sex);
        age= (TextView) findViewById(R.id.age);
        tel= (ImageView) findViewById(R.id.tel);//手机号
        xian= (ImageView) findViewById(R.id.xian);//线下交易标示
        content= (TextView) findViewById(R.id.content);//留言内容
        ok= (Button) findViewById(R.id.login_confirm);
    }

    @Override
    protected void getExras() {
        // Each extra may be absent; order and id are checked before use elsewhere, status is not.
        order= (Order) mIntent.getSerializableExtra("order");
        status= mIntent.getStringExtra("status");
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title.setText("确认订单");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        right.setVisibility(View.GONE);
        // "0" shows the confirm button and "1" hides it; any other value leaves the layout's own
        // visibility.
        if (status.equals("0")){
            ok.setVisibility(View.VISIBLE);
        }
        if (status.equals("1")){
            ok.setVisibility(View.GONE);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until an order is present, for example while ORDER_GET is still
                // pending.
                if (order != null)
                    alertDialog();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the buyer's profile with the buyer id as the "id" extra; ignored until an
                // order is loaded.
                if (order == null)
                    return;
                Intent it = new Intent(mContext,HisInforActivity.class);
                it.putExtra("id",order.getBuy_id());
                startActivity(it);
            }
        });
    }

    /**
     * Builds a full-screen popup asking whether to sell the item; Cancel only closes it, while OK
     * closes it and sends the confirm request.
     */
    private void alertDialog(){
        if (mWindow_exit != null) {
            mWindow_exit.dismiss();
        }
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
        content1 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
        bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
        mWindow_exit.setContentView(mViewGroup_exit);
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
        content1.setText("确定卖出当前商品?");
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow_exit.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow_exit.dismiss();
                // Sends ORDER_OK with the user's token and the order id; the result returns
                // through the callbacks above, which finish the screen on success.
                getNetWorker().orderOk(user.getToken(),order.getId());
            }
        });
    }
}
