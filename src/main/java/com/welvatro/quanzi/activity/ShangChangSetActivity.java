/*
 * Screen for viewing and saving a settings record made of a location, a contact mobile, a trading
 * place, a trading time range and up to three keywords. On create it fills the mobile from the
 * current user, builds the hour and minute lists and requests the saved settings with the token,
 * typename and circle_id taken from the intent. A successful reply fills the form from the first
 * record returned. The location comes back from MapAddressActivity, the time range comes from a
 * popup with hour and minute wheels, and the submit button checks the fields before sending them,
 * with the stored record id, to goodsSet.
 */
package com.welvatro.quanzi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.Time2ListAdapter;
import com.welvatro.quanzi.model.SetInfor;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.wheelview.OnWheelScrollListener;
import com.welvatro.quanzi.view.wheelview.WheelView;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 商场设置
 *
 */
public class ShangChangSetActivity extends BaseActivity {

    /**
     * 左边按钮
     */
    private Button left;

    /**
     * 右边按钮
     */
    private Button right;

    /**
     * 标题
     */
    private TextView title;

    /**
     * 定位地址
     */
    private TextView dizhiTextView;

    /**
     * 联系方式
     */
    private EditText telEditText;

    /**
     * 交易地点
     */
    private EditText didianEditText;

    /**
     * 交易时间
     */
    private TextView timeTextView;

    /**
     * 确认提交
     */
    private Button next;

    /**
     * Keyword fields; setListener caps each at 5 characters, and none of them is required on
     * submit.
     */
    private EditText key1EditText;

    private EditText key2EditText;

    private EditText key3EditText;

    private User user;

    /**
     * Records from the settings request; only the element at index 0 is ever read, in init.
     */
    private ArrayList<SetInfor> setInfor = new ArrayList<SetInfor>();

    /**
     * Id of the loaded record, passed to goodsSet on submit; it stays an empty string when the
     * request returned no record.
     */
    private String id = "";

    /**
     * Read from the intent in getExras and sent with both the load and the save request.
     */
    private String typename;

    private String titletype;

    private String address;//地址位置

    private String lng;//地址经纬度

    private String lat;//地址经纬度

    /**
     * getStringExtra returns null when the extra is absent, so getExras can replace this empty
     * default with null.
     */
    private String circle_id = "";

    /**
     * Rebuilt on every showTimePop call; the previous instance is dismissed first so that only one
     * is shown.
     */
    private PopupWindow timePop;

    private WheelView ListView1;

    private WheelView ListView2;

    /**
     * Hour labels "00" to "23"; a label's index equals its hour, so an hour can be passed straight
     * to WheelView.setCurrentItem.
     */
    private ArrayList<String> times = new ArrayList<String>();

    /**
     * Minute labels "00" to "59", indexed the same way as times.
     */
    private ArrayList<String> times2 = new ArrayList<String>();

    private TextView time1;

    private TextView time2;

    private TextView ok;

    private ImageView all;

    private ViewGroup timeViewGroup;

    /**
     * Chooses which label the wheel listeners write to; the ok button resets it to 0.
     */
    private int flag = 0;//0istime1 1 istime2

    /**
     * Two-digit parts of the time being edited; the hour wheel sets hour and the minute wheel sets
     * minute, and each listener joins both, so neither wheel loses the other's value.
     */
    private String hour = "00";

    private String minute = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shangchangset);
        // The layout is set before super.onCreate, and telEditText is used right after it.
        super.onCreate(savedInstanceState);
        user = QuanziApplication.getInstance().getCurrentUser();
        // Default contact number; init replaces it only if the loaded record has a non-empty
        // mobile.
        telEditText.setText(user.getMobile());
        // Counting down and inserting at index 0 leaves the list in ascending order: i=23 goes in
        // first and ends last, i=0 goes in last and ends first as "00".
        for (int i = 23; i >= 0; i--) {
            if (i < 10) {
                times.add(0, "0" + String.valueOf(i));
            } else {
                times.add(0, String.valueOf(i));
            }
        }
        for (int i = 59; i >= 0; i--) {
            if (i < 10) {
                times2.add(0, "0" + String.valueOf(i));
            } else {
                times2.add(0, String.valueOf(i));
            }
        }
        // Loads the saved settings; the reply arrives in callBackForServerSuccess under
        // SHANGCHANG_SET_GET.
        getNetWorker().goodssetGet(user.getToken(), typename, circle_id);

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // A progress dialog is opened here for each of the two requests and closed in
        // callAfterDataBack.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SHANGCHANG_SET:
                showProgressDialog("正在保存...");
                break;
            case SHANGCHANG_SET_GET:
                showProgressDialog("正在获取...");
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
            case SHANGCHANG_SET:
                cancelProgressDialog();
                break;
            case SHANGCHANG_SET_GET:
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
            case SHANGCHANG_SET:
                showTextDialog(baseResult.getMsg());
                break;
            case SHANGCHANG_SET_GET:
                // The load request's result is cast to an array of SetInfor; the form is left
                // unchanged when the list is null or empty.
                HemaArrayResult<SetInfor> uResult = (HemaArrayResult<SetInfor>) baseResult;
                setInfor = uResult.getObjects();
                if (!(setInfor == null || setInfor.size() == 0)) {
                    init();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the first record into the form. Location, trading place and keyword1 are always
     * overwritten; mobile, time, keyword2 and keyword3 are set only when non-empty, so the user's
     * own mobile set in onCreate survives a blank value.
     */
    private void init() {
        dizhiTextView.setText(setInfor.get(0).getLocation());
        if (!isNull(setInfor.get(0).getMobile())) {
            telEditText.setText(setInfor.get(0).getMobile());
        }

        didianEditText.setText(setInfor.get(0).getAddress());
        if (!isNull(setInfor.get(0).getTime())) {
            timeTextView.setText(setInfor.get(0).getTime());
        }
        key1EditText.setText(setInfor.get(0).getKeyword1());
        if (!(isNull(setInfor.get(0).getKeyword2()) || setInfor.get(0).getKeyword2() == null)) {
            key2EditText.setText(setInfor.get(0).getKeyword2());
        }
        if (!(isNull(setInfor.get(0).getKeyword3()) || setInfor.get(0).getKeyword3() == null)) {
            key3EditText.setText(setInfor.get(0).getKeyword3());
        }
        // Kept so that a later submit sends this record's id back with the edited fields.
        id = setInfor.get(0).getId();
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        // Server-side failures show the message the server returned; callBackForGetDataFailed
        // shows a fixed message per request instead.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SHANGCHANG_SET:
                showTextDialog(baseResult.getMsg());
                break;
            case SHANGCHANG_SET_GET:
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
            case SHANGCHANG_SET:
                showTextDialog("保存设置信息失败");
                break;
            case SHANGCHANG_SET_GET:
                showTextDialog("获取设置信息失败");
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
        dizhiTextView = (TextView) findViewById(R.id.dizhi);
        telEditText = (EditText) findViewById(R.id.tel);
        didianEditText = (EditText) findViewById(R.id.didian);
        timeTextView = (TextView) findViewById(R.id.time);
        key1EditText = (EditText) findViewById(R.id.key1);
        key2EditText = (EditText) findViewById(R.id.key2);
        key3EditText = (EditText) findViewById(R.id.key3);
        next = (Button) findViewById(R.id.login_confirm);
    }

    @Override
    protected void getExras() {
        typename = mIntent.getStringExtra("typename");
        titletype = mIntent.getStringExtra("titletype");
        circle_id = mIntent.getStringExtra("circle_id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in the location click listener; a
        // cancelled pick leaves the location and coordinates as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    address = data.getStringExtra("address");
                    // These coordinates are set only here, from the map picker's result, and are
                    // sent unchanged on submit.
                    lng = data.getStringExtra("lng");
                    lat = data.getStringExtra("lat");
                    dizhiTextView.setText(address);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        title.setText(titletype);
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // LengthFilter stops input beyond 5 characters as it is typed, so no length check is
        // needed on submit.
        key1EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        key2EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        key3EditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        right.setVisibility(View.GONE);
        dizhiTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, MapAddressActivity.class);
                // The extras flag=1 and titleName configure MapAddressActivity; the chosen address
                // returns through onActivityResult.
                it.putExtra("flag", 1);
                it.putExtra("titleName", "选择地点");
                startActivityForResult(it, 1);
            }
        });

        timeTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of the focused field before the full-screen time popup
                // opens over it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showTimePop();
            }
        });
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: location, mobile,
                // mobile format, trading place, time; only when all pass is the save request sent.
                String dizhi = dizhiTextView.getText().toString();
                String tel = telEditText.getText().toString();
                String didian = didianEditText.getText().toString();
                String time = timeTextView.getText().toString();
                String key1 = key1EditText.getText().toString();
                String key2 = key2EditText.getText().toString();
                String key3 = key3EditText.getText().toString();
                if (isNull(dizhi)) {
                    XtomToastUtil.showShortToast(mContext, "请设置定位地址");
                } else if (isNull(tel)) {
                    XtomToastUtil.showShortToast(mContext, "请填写联系方式");
                } else {
                    // String.matches needs the whole string to match, so exactly eleven digits
                    // pass; "1380013800" with ten digits or any text containing a space or dash
                    // fails.
                    String mobile = "\\d{11}";
                    if (!tel.matches(mobile)) {
                        showTextDialog("您输入的手机号不正确");
                    } else if (isNull(didian)) {
                        XtomToastUtil.showShortToast(mContext, "请填写交易地点");
                    } else if (isNull(time)) {
                        XtomToastUtil.showShortToast(mContext, "请设置交易时间");
                    } else {
                        // The time sent is the "start~end" text the popup's ok button wrote; the
                        // reply is handled under SHANGCHANG_SET.
                        getNetWorker().goodsSet(user.getToken(), id, circle_id,
                                typename, dizhi, lng, lat, tel, didian, time, key1, key2, key3);
                    }
                }
            }
        });
    }

    private void showTimePop() {
        if (timePop != null) {
            timePop.dismiss();
        }
        timePop = new PopupWindow(mContext);
        timePop.setWidth(LayoutParams.FILL_PARENT);
        timePop.setHeight(LayoutParams.FILL_PARENT);
        // A background drawable plus focusable lets the popup take touches and the back key; the
        // full-screen size lets the image covering it catch taps.
        timePop.setBackgroundDrawable(new BitmapDrawable());
        timePop.setFocusable(true);
        timePop
                .setAnimationStyle(R.style.PopupAnimation);

        timeViewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.pop_time2, null);
        all = (ImageView) timeViewGroup.findViewById(R.id.ll);
        ListView1 = (WheelView) timeViewGroup.findViewById(R.id.listview1);
        ListView2 = (WheelView) timeViewGroup.findViewById(R.id.listview2);
        time1 = (TextView) timeViewGroup.findViewById(R.id.time1);
        time2 = (TextView) timeViewGroup.findViewById(R.id.time2);
        ok = (TextView) timeViewGroup.findViewById(R.id.ok);
        timePop.setContentView(timeViewGroup);
        timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);
        // The time text has the form "HH:MM~HH:MM"; the start part sets the initial wheel
        // positions, and when the text is empty the wheels start at 09:00.
        String str = timeTextView.getText().toString();
        int hh1 = 9, mm1 = 0;
        if (!isNull(str)) {
            String[] ss = str.split("~");
            String start = ss[0];
            String end = ss[1];
            if (!isNull(start)) {
                String[] s = start.split(":");
                // Integer.parseInt drops the leading zero, so "09" gives 9, which is also the
                // wheel index of "09".
                hh1 = Integer.parseInt(s[0]);
                mm1 = Integer.parseInt(s[1]);
            }
            if (!isNull(end)) {
                String[] s = end.split(":");
                int hh2 = Integer.parseInt(s[0]);
                int mm2 = Integer.parseInt(s[1]);
            }
        }
        // Each wheel shows 4 rows; since indices equal values, setCurrentItem(hh1) with hh1=9
        // selects "09".
        ListView1.setVisibleItems(4);
        Time2ListAdapter timeAdapter = new Time2ListAdapter(mContext, times);
        ListView1.setViewAdapter(timeAdapter);
        ListView1.setCurrentItem(hh1);

        ListView2.setVisibleItems(4);
        Time2ListAdapter time2Adapter = new Time2ListAdapter(mContext, times2);
        ListView2.setViewAdapter(time2Adapter);
        ListView2.setCurrentItem(mm1);


        // With no saved range the labels default to 09:00 and 17:00, which the ok button would
        // write back as "09:00~17:00".
        if (isNull(str)) {
            time1.setText("09:00");
            time2.setText("17:00");
        } else {
            time1.setText(str.split("~")[0]);
            time2.setText(str.split("~")[1]);
        }
        // hour and minute hold the time of the end being edited. They start from the start
        // time, which matches flag 0.
        if (!isNull(time1.getText().toString())) {
            String[] s = time1.getText().toString().split(":");
            hour = s[0];
            minute = s[1];
        }
        ListView1.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Pads the index to two digits, so index 7 becomes "07", and writes the joined
                // time to the label chosen by flag; with time1 at "09:30" and flag 0, scrolling to
                // index 14 makes it "14:30".
                int h = wheel.getCurrentItem();
                if (h < 10) {
                    hour = "0" + h;
                } else {
                    hour = String.valueOf(h);
                }
                if (flag == 0) {
                    time1.setText(hour + ":" + minute);
                }
                if (flag == 1) {
                    time2.setText(hour + ":" + minute);
                }
            }
        });
        ListView2.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Mirrors the hour listener: with time2 at "17:00" and flag 1, stopping on index 5
                // sets minute to "05" and time2 to "17:05".
                int m = wheel.getCurrentItem();
                if (m < 10) {
                    minute = "0" + m;
                } else {
                    minute = String.valueOf(m);
                }
                if (flag == 0) {
                    time1.setText(hour + ":" + minute);
                }
                if (flag == 1) {
                    time2.setText(hour + ":" + minute);
                }
            }
        });
        time1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String start = time1.getText().toString();
                if (!isNull(start)) {
                    String[] s = start.split(":");
                    int hh1 = Integer.parseInt(s[0]);
                    int mm1 = Integer.parseInt(s[1]);
                    // Tapping an end moves both wheels to its time and reloads hour and minute, so that
                    // a later scroll keeps the other field's value.
                    ListView1.setCurrentItem(hh1);
                    ListView2.setCurrentItem(mm1);

                    if (hh1 < 10) {
                        hour = "0" + hh1;
                    } else {
                        hour = String.valueOf(hh1);
                    }
                    if (mm1 < 10) {
                        minute = "0" + mm1;
                    } else {
                        minute = String.valueOf(mm1);
                    }
                }
                // Marks the start label as the edit target and swaps the two backgrounds to show
                // which one is selected.
                flag = 0;
                time1.setBackgroundResource(R.drawable.bg_poptime);
                time2.setBackgroundResource(R.drawable.bg_poptime2);
            }
        });
        time2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the start label's listener, but loads the end time and sets flag to 1 so
                // the wheels write to time2.
                String end = time2.getText().toString();
                if (!isNull(end)) {
                    String[] s = end.split(":");
                    int hh1 = Integer.parseInt(s[0]);
                    int mm1 = Integer.parseInt(s[1]);
                    ListView1.setCurrentItem(hh1);
                    ListView2.setCurrentItem(mm1);

                    if (hh1 < 10) {
                        hour = "0" + hh1;
                    } else {
                        hour = String.valueOf(hh1);
                    }
                    if (mm1 < 10) {
                        minute = "0" + mm1;
                    } else {
                        minute = String.valueOf(mm1);
                    }
                }
                flag = 1;
                time1.setBackgroundResource(R.drawable.bg_poptime2);
                time2.setBackgroundResource(R.drawable.bg_poptime);
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup and writes "start~end", for example "09:00~17:00", into the
                // time field, the format showTimePop splits on "~" and ":" the next time it opens.
                timePop.dismiss();
                flag = 0;
                String start = time1.getText().toString();
                String end = time2.getText().toString();
                timeTextView.setText(start + "~" + end);
            }
        });
        // Tapping the image covering the popup closes it without copying the labels, so the time
        // field keeps its previous value.
        all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timePop.dismiss();

            }
        });
    }
}
