/*
 * Edits anti-theft alert settings (a vibration switch, an alarm ring choice and up to three phone
 * numbers), starting from values passed in as intent extras. getExras fills the fields, findView
 * binds the widgets, init shows the stored values, and setListener wires the clicks. The ring row
 * opens SelectLingActivity and takes the chosen code back through onActivityResult with request
 * code 1. Save checks the numbers and sends them with thiefSet. The THIEF_SET callbacks show and
 * cancel a progress dialog, report errors, and on success close the screen with RESULT_OK.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomToastUtil;

public class ThiefSetActivity extends BaseActivity {
    private User user;
    private Button left, right;
    private TextView title, type;
    private EditText tel11, tel22, tel33;
    private ImageView zhendong;
    private LinearLayout ltime;
    /**
     * Holds the switch state as 0 or 1 alongside iszhendong's "0" or "1"; the zhendong click reads
     * i and flips both together.
     */
    private int i = 0;
    private String iszhendong = "0";
    private String thief_shake;
    private String tel1 = "";
    private String tel2 = "";
    private String tel3 = "";
    /**
     * Ring code sent to the server; null is shown as the buzzer label in init.
     */
    private String thief_ring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_thiefset);
        super.onCreate(savedInstanceState);
        user = QuanziApplication.getInstance().getCurrentUser();
        init();
    }

    /**
     * Needs thief_shake and every view already set by getExras and findView. A thief_shake other
     * than "0" or "1" leaves i at 0, iszhendong at "0" and the switch image as the layout sets it.
     */
    private void init() {
        if (thief_shake.equals("0")) {
            zhendong.setBackgroundResource(R.drawable.card_off);
            iszhendong = "0";
            i = 0;
        }
        if (thief_shake.equals("1")) {
            zhendong.setBackgroundResource(R.drawable.card_on);
            iszhendong = "1";
            i = 1;
        }
        if (thief_ring == null)
            type.setText("蜂鸣声");
        else {
            // Codes "0" to "6" each map to a fixed label; any other non-null code keeps the
            // layout's text in type.
            if (thief_ring.equals("0"))
                type.setText("警铃声(作为默认铃声)");
            if (thief_ring.equals("1"))
                type.setText("防空警报");
            if (thief_ring.equals("2"))
                type.setText("警车开路");
            if (thief_ring.equals("3"))
                type.setText("小车警报");
            if (thief_ring.equals("4"))
                type.setText("铃声五");
            if (thief_ring.equals("5"))
                type.setText("铃声六");
            if (thief_ring.equals("6"))
                type.setText("铃声七");
        }
        tel11.setText(tel1);
        tel22.setText(tel2);
        tel33.setText(tel3);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // Only THIEF_SET gets a progress dialog here, and callAfterDataBack cancels it.
            case THIEF_SET:
                showProgressDialog("正在保存...");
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
            case THIEF_SET:
                cancelProgressDialog();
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
            case THIEF_SET:
                showTextDialog("设置成功");
                // Posting through title delays closing by 1000 ms, so the success dialog shows
                // before the screen finishes with RESULT_OK.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case THIEF_SET:
                // Shows the server's own message when it rejects the save.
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
            case THIEF_SET:
                // Reached when no usable response came back, as opposed to a server-side
                // rejection.
                showTextDialog("保存设置信息失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (Button) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        zhendong = (ImageView) findViewById(R.id.zhendong);
        ltime = (LinearLayout) findViewById(R.id.ltime);
        type = (TextView) findViewById(R.id.type);
        tel11 = (EditText) findViewById(R.id.keyword1);
        tel22 = (EditText) findViewById(R.id.keyword2);
        tel33 = (EditText) findViewById(R.id.keyword3);
    }

    @Override
    protected void getExras() {
        // getStringExtra returns null for an absent key, so a missing phone extra replaces the ""
        // default with null.
        thief_shake = mIntent.getStringExtra("thief_shake");
        tel1 = mIntent.getStringExtra("tel1");
        tel2 = mIntent.getStringExtra("tel2");
        tel3 = mIntent.getStringExtra("tel3");
        thief_ring = mIntent.getStringExtra("thief_ring");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 is the one started from the ltime click; the picker returns
                    // both the ring code and its display name.
                    thief_ring = data.getStringExtra("ling");
                    String lingname = data.getStringExtra("lingname");
                    type.setText(lingname);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        title.setText("设置");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectLingActivity.class);
                // Hands over the current code and label under the same keys that onActivityResult
                // reads back.
                it.putExtra("ling", thief_ring);
                it.putExtra("lingname", type.getText().toString());
                startActivityForResult(it, 1);
            }
        });
        right.setText("保存");
        zhendong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the image, iszhendong and i together so that the next click and the saved
                // value agree.
                if (i == 0) {
                    zhendong.setBackgroundResource(R.drawable.card_on);
                    iszhendong = "1";
                    i = 1;
                } else {
                    zhendong.setBackgroundResource(R.drawable.card_off);
                    iszhendong = "0";
                    i = 0;
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the tel fields, so the fields keep their extras values and
                // only the typed text is validated and sent.
                String tel1 = tel11.getText().toString();
                String tel2 = tel22.getText().toString();
                String tel3 = tel33.getText().toString();
                // At least one of the three numbers is required; all three blank gives a toast and
                // sends nothing.
                if (isNull(tel1) && isNull(tel2) && isNull(tel3)) {
                    XtomToastUtil.showShortToast(mContext, "请输入手机号");
                } else {
                    String mobile = "\\d{11}";
                    // Each field must be either blank or exactly 11 digits, because matches tests
                    // the whole string. For example, "12345678901" passes, "1234567890" (ten
                    // digits) fails and "+12345678901" fails on the plus sign. Any single failure
                    // shows the error dialog instead of sending.
                    if (!(tel1
                            .matches(mobile) || isNull(tel1)) || !(tel2
                            .matches(mobile) || isNull(tel2)) || !(tel3
                            .matches(mobile) || isNull(tel3))) {
                        showTextDialog("您输入的手机号不正确");
                    } else
                        getNetWorker().thiefSet(user.getToken(), iszhendong,
                                thief_ring, tel1, tel2, tel3);
                }
            }
        });
    }
}
