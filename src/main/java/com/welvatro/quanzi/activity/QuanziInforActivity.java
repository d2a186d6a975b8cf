/*
 * Shows one circle's details and lets a logged-in user join or leave it. On creation it requests
 * the circle by the id from the launching intent, sending the user's token or an empty one. The
 * network callbacks wrap each request in a progress dialog, and a successful fetch fills the text
 * views and sets the join/leave state in flag. Tapping the action button either opens login or
 * shows a confirmation popup whose OK sends the operate request with flag; a successful operate
 * closes the screen a second later. Other rows open the map, member, goods and advert screens with
 * the circle id.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.model.Quanzi;
import com.welvatro.quanzi.model.User;

/**
 * 圈子信息界面
 */
public class QuanziInforActivity extends BaseActivity {
    /**
     * Title bar: the left button closes the screen, the right one is hidden, and the centre text
     * is titled in setListener and also used to post the delayed finish.
     */
    private Button titleLeft, titleRight;
    private TextView titleText;
    private LinearLayout laydizhi, chengyuan;
    private TextView nameTextView, paypeopleTextView, peopleTextView,
            timeTextView, dizhiTextView;
    private String id; // 圈子ID
    private Quanzi infor;
    private User user;
    /**
     * Set from is_member in setdata and later sent as the operate request's action code; it stays
     * 1 until the fetch succeeds.
     */
    private int flag = 1; // 1为加入，2为退出
    private Button button; // 加入圈子或退出圈子

    /**
     * The confirmation popup and its views are rebuilt on every call to alertDialog, so these
     * fields always refer to the latest popup.
     */
    private PopupWindow mWindow_exit;
    private ViewGroup mViewGroup_exit;
    private TextView content; // 内容
    private TextView bt_cancel; // 取消
    private TextView bt_ok; // 确定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quanziinfor);
        super.onCreate(savedInstanceState);


        // Guests request with an empty token. id is assigned only in getExras, so that must have
        // run before this request is made.
        user = QuanziApplication.getInstance().getCurrentUser();
        if (user == null) {
            getNetWorker().quanziGet("", id);
        } else {
            getNetWorker().quanziGet(user.getToken(), id);
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Each callback switches on the request type carried by the task, so the fetch and the
        // join/leave operation share these hooks.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {

            case QUANZI_GET://获取圈子信息
                // The progress dialog shown here is cancelled in callAfterDataBack for both
                // request kinds.
                showProgressDialog("正在获取...");
                break;

            case QUANZI_OPERATE://加入/退出圈子
                showProgressDialog("正在操作...");
                break;
            default:
                break;
        }
    }


    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {

            case QUANZI_GET://获取圈子信息
                cancelProgressDialog();
                break;

            case QUANZI_OPERATE://加入/退出圈子
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {

            case QUANZI_GET: {//获取圈子信息
                HemaArrayResult<Quanzi> mResult = (HemaArrayResult<Quanzi>) baseResult;
                // Only the first object of the array result is used, since the response is read as
                // the single requested circle.
                infor = mResult.getObjects().get(0);
                setdata();
            }
            break;

            case QUANZI_OPERATE: {//加入/退出圈子
                showTextDialog("操作成功");
                // The success dialog stays visible for 1000 ms before the screen closes; titleText
                // only supplies a view to post the finish on the UI thread.
                titleText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 将获得的圈子信息显示在界面上
     */
    private void setdata() {
        nameTextView.setText(infor.getName());
        paypeopleTextView.setText(infor.getPay_count());
        peopleTextView.setText(infor.getMember_count());
        timeTextView.setText(infor.getDate());
        dizhiTextView.setText(infor.getLocation());
        // Any is_member value other than "0" counts as membership. For example, "1" gives the
        // leave label and flag 2.
        if (infor.getIs_member().equals("0")) {
            button.setText("加入圈子");
            flag = 1;
        } else {
            button.setText("退出圈子");
            flag = 2;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case QUANZI_GET://获取圈子信息
                // The server rejected the request, so the message it returned is shown.
                showTextDialog(baseResult.getMsg());
                break;

            case QUANZI_OPERATE://加入/退出圈子
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }


    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case QUANZI_GET://获取圈子信息
                // The request itself failed. failedType is not inspected, so each request kind
                // gets one fixed message.
                showTextDialog("获取信息失败");
                break;

            case QUANZI_OPERATE://加入/退出圈子
                showTextDialog("操作失败");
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

        laydizhi = (LinearLayout) findViewById(R.id.laydizhi);
        chengyuan = (LinearLayout) findViewById(R.id.chengyuan);

        nameTextView = (TextView) findViewById(R.id.name);
        paypeopleTextView = (TextView) findViewById(R.id.paypeople);
        peopleTextView = (TextView) findViewById(R.id.people);
        timeTextView = (TextView) findViewById(R.id.time);
        dizhiTextView = (TextView) findViewById(R.id.dizhi);
        // The join/leave button reuses the login_confirm id, which the click switch below matches
        // on.
        button = (Button) findViewById(R.id.login_confirm);

    }

    @Override
    protected void getExras() {
        // This is the only assignment of id. Every request and child screen uses this value, so a
        // missing extra leaves it null.
        id = mIntent.getStringExtra("id");

    }

    @Override
    protected void setListener() {
        titleText.setText("圈子资料");
        titleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);
        setListener(laydizhi);
        setListener(chengyuan);
        setListener(button);
        // The goods and guanggao views are not kept in fields; they are looked up only to attach
        // the shared listener.
        setListener(findViewById(R.id.goods));
        setListener(findViewById(R.id.guanggao));
    }

    private void setListener(View view) {
        // One handler serves all five views and dispatches on the clicked view's id.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it;
                switch (v.getId()) {
                    case R.id.laydizhi://圈子地图
                        it = new Intent(mContext, MapActivity.class);
                        // The coordinates come from infor, so they exist only after the circle
                        // fetch has succeeded.
                        it.putExtra("lat", infor.getLat());
                        it.putExtra("lng", infor.getLng());
                        startActivity(it);
                        break;
                    case R.id.chengyuan://圈子成员
                        it = new Intent(mContext, QuanziChengyuanActivity.class);
                        it.putExtra("id", id);
                        startActivity(it);
                        break;
                    case R.id.goods://圈子商品
                        it = new Intent(mContext, SearchQuanziGoodsActivity.class);
                        it.putExtra("typename", "全部");
                        it.putExtra("circle_id", id);
                        startActivity(it);
                        break;
                    case R.id.guanggao://圈子广告
                        it = new Intent(mContext, SearchQuanziGuanggaoActivity.class);
                        it.putExtra("id", id);
                        startActivity(it);
                        break;

                    case R.id.login_confirm:
                        // Guests are sent to login. Only logged-in users reach alertDialog, which
                        // bt_ok relies on when it calls user.getToken().
                        if (user == null) {//没有登录，去登录
                            ToLogin.showLogin(mContext);
                        } else {//加入/退出圈子
                            alertDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 弹出加入/退出圈子框
     */
    private void alertDialog() {
        // Any earlier popup is dismissed before the field is replaced, so no older window stays on
        // screen.
        if (mWindow_exit != null) {
            mWindow_exit.dismiss();
        }
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
        mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background together with setFocusable(true) lets PopupWindow dismiss on
        // outside touches and the back key.
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_content, null);

        content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
        bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);

        mWindow_exit.setContentView(mViewGroup_exit);
        // The popup is full-screen and centred. The prompt text is set after showing, which still
        // updates the visible view.
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
        // This is the same flag that setdata derived, so the prompt matches the button label.
        if (flag == 1) {
            content.setText("确定加入圈子?");
        } else {
            content.setText("确定退出圈子?");
        }

        bt_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow_exit.dismiss();
            }
        });
        bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes first, then the request is sent and callBeforeDataBack's
                // progress dialog takes over. String.valueOf turns flag into "1" for join or "2"
                // for leave.
                mWindow_exit.dismiss();
                getNetWorker().quanziOperate(user.getToken(), id, String.valueOf(flag));
            }
        });

    }

}
