/*
 * Base screen for the app's activities. It swaps in a BaseNetWorker for network calls and narrows
 * the application context to QuanziApplication. It reacts to two server outcomes: it closes the
 * screen on a 404, and it sends the user back to LoginActivity when auto-login fails with type 0
 * and code 102. It also keeps the chosen city name, city id and district name in shared
 * preferences, under the same key strings that BaseFragment and BaseFragmentActivity use.
 */
package com.welvatro.quanzi;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.model.User;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class BaseActivity extends HemaActivity {
    @Override
    protected HemaNetWorker initNetWorker() {
        return new BaseNetWorker(mContext);
    }

    /**
     * The cast holds only because initNetWorker above creates a BaseNetWorker.
     */
    @Override
    public BaseNetWorker getNetWorker() {
        return (BaseNetWorker) super.getNetWorker();
    }

    /**
     * Relies on the app's Application class being QuanziApplication; any other class makes this
     * cast throw ClassCastException.
     */
    @Override
    public QuanziApplication getApplicationContext() {
        return (QuanziApplication) super.getApplicationContext();
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        // Only error code 404 is handled: a dialog is shown and the activity is finished, while
        // any other failure code does nothing here.
        if (baseResult.getError_code() == 404) {
            showTextDialog("您即将访问的页面不存在");
            finish();
        }
    }

    @Override
    public boolean onAutoLoginFailed(HemaNetWorker netWorker,
                                     HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
        // Returns true only when failedType is 0 and the result's error code is 102; every other
        // combination falls through to false.
        switch (failedType) {
            case 0:
                int error_code = baseResult.getError_code();
                switch (error_code) {
                    case 102:
                        // Every activity tracked by XtomActivityManager is finished first, and
                        // only then is LoginActivity started.
                        XtomActivityManager.finishAll();
                        Intent it = new Intent(mContext, LoginActivity.class);
                        startActivity(it);
                        return true;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * A save overwrites the earlier value under the same key, and the matching getter reads it
     * back from the same store.
     */
    public void saveCityName(String cityName) {
        XtomSharedPreferencesUtil.save(BaseActivity.this, "city_name", cityName);
    }

    public String getCityName() {
        return XtomSharedPreferencesUtil.get(BaseActivity.this, "city_name");
    }

    public void saveCityId(String cityId) {
        XtomSharedPreferencesUtil.save(BaseActivity.this, "city_id", cityId);
    }

    public String getCityId() {
        return XtomSharedPreferencesUtil.get(BaseActivity.this, "city_id");
    }

    public void saveDistrictName(String districtName) {
        XtomSharedPreferencesUtil.save(BaseActivity.this, "district_name", districtName);
    }

    public String getDistrictName() {
        return XtomSharedPreferencesUtil.get(BaseActivity.this, "district_name");
    }

    /**
     * Reads the user from the QuanziApplication singleton, so every screen sees the same current
     * user.
     */
    public User getCurrentUser() {
        return QuanziApplication.getInstance().getCurrentUser();
    }


}
