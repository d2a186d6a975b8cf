/*
 * Shows the signed-in user's profile page and links out to account-related screens. When created,
 * it reads the current user from the application. With no user it shows the login prompt;
 * otherwise it shows the refreshable profile and sends a CLIENT_GET request for that user. The
 * network callbacks hide the progress bar and fill the avatar, nickname, ID, sex icon and unread
 * badge from the returned user, or end the refresh and show a dialog on failure. Taps on every
 * registered view go through one shared click listener, which starts the matching activity.
 */
package com.welvatro.quanzi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseFragment;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.AddressListActivity;
import com.welvatro.quanzi.activity.KeywordSetActivity;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MyGoodsActivity;
import com.welvatro.quanzi.activity.MyInforDetailActivity;
import com.welvatro.quanzi.activity.MyOrderListActivity;
import com.welvatro.quanzi.activity.MySave0Activity;
import com.welvatro.quanzi.activity.MyShenheActivity;
import com.welvatro.quanzi.activity.NoticeListActivity;
import com.welvatro.quanzi.activity.ResetPwdActivity;
import com.welvatro.quanzi.activity.SetActivity;
import com.welvatro.quanzi.activity.WealthActivity;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * The fields are filled in findView. The user field starts as the application's current user and
 * is replaced by the user record that CLIENT_GET returns.
 */
public class CenterFragment extends BaseFragment {

    private Button left;
    private ImageButton right;
    private TextView title;

    private LinearLayout layout_empty;
    private TextView text_login;

    private RefreshLoadmoreLayout layout;

    /**
     * The user shown on the page. It is reassigned in init, in onResume and after a successful
     * CLIENT_GET, so it can differ from the record fetched last.
     */
    private User user;

    private RelativeLayout myinfor;
    private RoundedImageView image_avatar;
    private TextView text_nickname;
    private ImageView sexImageView;
    private TextView myidTextView;

    private LinearLayout notice;
    private FrameLayout fnotice;
    private TextView noticnum;
    private LinearLayout shoucang;
    private LinearLayout caifu;

    private LinearLayout shangpin;
    private LinearLayout shenhe;
    private LinearLayout jiaoyi;

    private LinearLayout mima;
    private LinearLayout dizhi;
    private LinearLayout guanjian;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and init comes after it. init reads view
        // fields such as layout_empty, layout and progressBar, so those must already be assigned
        // by findView when it runs.
        setContentView(R.layout.activity_center);
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Switches between the two page states using the application's current user. Only the
     * logged-in branch starts a network request.
     */
    private void init() {
        user = QuanziApplication.getInstance().getCurrentUser();
        // In the logged-out state the progress bar is hidden here because no request will arrive
        // to hide it in callAfterDataBack.
        if (user == null) {
            layout_empty.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            title.setText("个人资料");
            title.setVisibility(View.VISIBLE);
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);
        } else {
            layout_empty.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            left.setVisibility(View.INVISIBLE);
            // The right title button is shown only when someone is logged in. Its click opens
            // SetActivity.
            right.setVisibility(View.VISIBLE);
            // The progress bar stays in whatever state the layout gives it until callAfterDataBack
            // hides it for CLIENT_GET.
            getNetWorker().clientGet(user.getToken(), user.getId());
        }
    }

    /**
     * Recomputes the unread badge each time the fragment resumes, because the application's
     * current user may have changed while other screens were open.
     */
    @Override
    public void onResume() {
        // The fragment's user is reset from the application here, which drops the record that
        // CLIENT_GET fetched and reads the unread count from the application's copy instead.
        user = QuanziApplication.getInstance().getCurrentUser();
        if (user != null) {
            String count_n = user.getUnread();
            // When isNull reports the count as missing it becomes "0", so the badge is hidden
            // rather than parsed. For example, "3" shows the badge with 3, while "0" or "-2" hides
            // it.
            if (isNull(count_n)) {
                count_n = "0";
            }
            int c = Integer.parseInt(count_n);
            if (c <= 0) {
                fnotice.setVisibility(View.INVISIBLE);
            } else {
                fnotice.setVisibility(View.VISIBLE);
                noticnum.setText(count_n);
            }
        } else {
            fnotice.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:

                break;
            default:
                break;
        }
    }

    /**
     * Runs for every finished request, whatever the outcome, so the progress bar is hidden after
     * success and failure alike.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * On success, the first object of the array result is taken as the user. initUserInfor then
     * redraws the header from it.
     */
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                // Ends the pull-to-refresh animation before the views are updated.
                layout.refreshSuccess();
                user = uResult.getObjects().get(0);
                initUserInfor();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header views from the user field. It also recomputes the unread badge, using the
     * same rule as onResume.
     */
    private void initUserInfor() {

        // The default avatar's pixel size is used as the requested load size. For a 120×120
        // drawable, for example, the avatar is loaded at Size(120, 120).
        Bitmap mBitmap = ((BitmapDrawable) getActivity().getResources().getDrawable(
                R.drawable.default_avatar)).getBitmap();
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        XtomImageTask.Size size = new XtomImageTask.Size(width, height);
        try {
            // A string that is not a valid URL, such as one with no recognised protocol, throws
            // MalformedURLException. In that case the default avatar is set as the background and
            // no image load is queued.
            URL url = new URL(user.getAvatar());
            imageWorker.loadImage(new ImageTask(image_avatar, url,
                    getActivity(), size));
        } catch (MalformedURLException e) {
            image_avatar.setBackgroundResource(R.drawable.default_avatar);
        }
        text_nickname.setText(user.getNickname());
        // The ID line is set only when isNull reports an ID. Otherwise the text view keeps its
        // previous or layout text.
        if (!isNull(user.getId()))
            myidTextView.setText("ID  " + user.getId());
        // Any value other than this exact literal, whether empty or unknown, gets the sex_nv icon.
        if (user.getSex().equals("男")) {
            sexImageView.setImageResource(R.drawable.sex_nan);
        } else {
            sexImageView.setImageResource(R.drawable.sex_nv);
        }

        String count_n = user.getUnread();
        if (isNull(count_n)) {
            count_n = "0";
        }
        int c = Integer.parseInt(count_n);
        if (c <= 0) {
            fnotice.setVisibility(View.INVISIBLE);
        } else {
            fnotice.setVisibility(View.VISIBLE);
            noticnum.setText(count_n);
        }
    }

    /**
     * The server answered but reported an error. Its own message is shown, and the refresh is
     * marked failed so the pull-to-refresh indicator stops.
     */
    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:
                layout.refreshFailed();
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * The request itself failed, so no server message exists. A fixed text is shown instead, and
     * failedType is not used.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:
                layout.refreshFailed();
                showTextDialog("获取信息失败");
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view the fragment uses. The ID R.id.layout maps to layout_empty, and
     * R.id.refreshLoadmoreLayout maps to layout, so the two names do not follow their IDs.
     */
    @Override
    protected void findView() {
        left = (Button) findViewById(R.id.title_btn_left);
        right = (ImageButton) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);

        layout_empty = (LinearLayout) findViewById(R.id.layout);
        text_login = (TextView) findViewById(R.id.textview);

        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);

        myinfor = (RelativeLayout) findViewById(R.id.myinfor);
        image_avatar = (RoundedImageView) findViewById(R.id.avatar);
        text_nickname = (TextView) findViewById(R.id.nickname);
        sexImageView = (ImageView) findViewById(R.id.sex);
        myidTextView = (TextView) findViewById(R.id.myid);
        notice = (LinearLayout) findViewById(R.id.notice);
        fnotice = (FrameLayout) findViewById(R.id.fnotice);
        noticnum = (TextView) findViewById(R.id.noticnum);
        shoucang = (LinearLayout) findViewById(R.id.shoucang);
        caifu = (LinearLayout) findViewById(R.id.caifu);

        shangpin = (LinearLayout) findViewById(R.id.shangpin);
        shenhe = (LinearLayout) findViewById(R.id.shenhe);
        jiaoyi = (LinearLayout) findViewById(R.id.jiaoyi);

        mima = (LinearLayout) findViewById(R.id.mima);
        dizhi = (LinearLayout) findViewById(R.id.dizhi);
        guanjian = (LinearLayout) findViewById(R.id.guanjian);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void setListener() {
        left.setVisibility(View.GONE);
        title.setText("个人资料");

        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A pull-to-refresh reissues the same CLIENT_GET as init, using the current user's
                // token and ID. The result comes back through callBackForServerSuccess or one of
                // the failure callbacks.
                getNetWorker().clientGet(user.getToken(), user.getId());
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

            }
        });
        // Load-more is turned off, so only pull-to-refresh can start a request and the empty
        // onStartLoadmore is never needed.
        layout.setLoadmoreable(false);

        // Each of these views gets the same listener, which chooses a target by the tapped view's
        // ID. A view added here also needs a matching case in the switch, or its taps fall to
        // default and do nothing.
        setListener(right);
        setListener(text_login);
        setListener(image_avatar);
        setListener(myinfor);
        setListener(notice);
        setListener(shoucang);
        setListener(caifu);
        setListener(shangpin);
        setListener(shenhe);
        setListener(jiaoyi);
        setListener(mima);
        setListener(dizhi);
        setListener(guanjian);
    }

    /**
     * Builds one click listener per view. Every case creates an Intent for its target activity and
     * starts it from the hosting activity.
     */
    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = null;
                switch (v.getId()) {
                    // 设置
                    case R.id.title_btn_right:
                        it = new Intent(getActivity(),
                                SetActivity.class);
                        startActivity(it);
                        break;
                    case R.id.textview:
                        it = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(it);
                        break;
                    case R.id.avatar:
                        // ShowLargePicActivity receives a one-item list holding the avatar URL
                        // string, with position 0 selecting that single item.
                        ArrayList<String> urlList = new ArrayList<String>();
                        urlList.add(user.getAvatar());
                        it = new Intent(getActivity(),
                                ShowLargePicActivity.class);
                        it.putExtra("imagelist", urlList);
                        it.putExtra("position", 0);
                        startActivity(it);
                        break;
                    // 个人资料
                    case R.id.myinfor:
                        it = new Intent(getActivity(),
                                MyInforDetailActivity.class);
                        startActivity(it);
                        break;
                    // 通知
                    case R.id.notice:
                        it = new Intent(getActivity(),
                                NoticeListActivity.class);
                        // Only the notice screen receives the user object as an extra. The other
                        // screens get no data from this fragment.
                        it.putExtra("user", user);
                        startActivity(it);
                        break;
                    // 收藏
                    case R.id.shoucang:
                        it = new Intent(getActivity(),
                                MySave0Activity.class);
                        startActivity(it);
                        break;
                    // 财富
                    case R.id.caifu:
                        it = new Intent(getActivity(),
                                WealthActivity.class);
                        startActivity(it);
                        break;
                    // 我的商品
                    case R.id.shangpin:
                        it = new Intent(getActivity(),
                                MyGoodsActivity.class);
                        startActivity(it);
                        break;
                    // 审核
                    case R.id.shenhe:
                        it = new Intent(getActivity(),
                                MyShenheActivity.class);
                        startActivity(it);
                        break;
                    // 交易订单
                    case R.id.jiaoyi:
                        it = new Intent(getActivity(),
                                MyOrderListActivity.class);
                        startActivity(it);
                        break;
                    // 密码设置
                    case R.id.mima:
                        it = new Intent(getActivity(),
                                ResetPwdActivity.class);
                        startActivity(it);
                        break;
                    // 地址设置
                    case R.id.dizhi:
                        it = new Intent(getActivity(),
                                AddressListActivity.class);
                        startActivity(it);
                        break;
                    // 关键字
                    case R.id.guanjian:
                        it = new Intent(getActivity(),
                                KeywordSetActivity.class);
                        startActivity(it);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Image loader task for the avatar. It rounds the downloaded bitmap before the base class
     * applies it to the ImageView.
     */
    private class ImageTask extends XtomImageTask {

        public ImageTask(ImageView imageView, URL url, Object context, XtomImageTask.Size size) {
            super(imageView, url, context, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Each loaded bitmap is passed through getRoundedCornerBitmap with 100.0F, and the
            // base setBitmap receives only the rounded copy.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100.0F));
        }

    }

}
