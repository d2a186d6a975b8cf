/*
 * Fragment counterpart of BaseActivity. It supplies a BaseNetWorker built on the host activity,
 * sends the user to LoginActivity after an auto-login failure of type 0 with code 102, and stores
 * city and district values in shared preferences. Every context here comes from getActivity(),
 * which is null while the fragment is detached, so these methods expect the fragment to be
 * attached.
 */
package com.welvatro.quanzi;

import android.content.Intent;

import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.activity.LoginActivity;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class BaseFragment extends HemaFragment {
	@Override
	protected HemaNetWorker initNetWorker() {
		return new BaseNetWorker(getActivity());
	}

	/**
	 * The cast holds only because initNetWorker above creates a BaseNetWorker.
	 */
	@Override
	public BaseNetWorker getNetWorker() {
		return (BaseNetWorker) super.getNetWorker();
	}

	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
		// True only for failedType 0 with error code 102, after finishing the tracked activities
		// and starting LoginActivity; all other cases return false.
		switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(getActivity(), LoginActivity.class);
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
	 * Uses the same keys as BaseActivity and BaseFragmentActivity, with the host activity as the
	 * context.
	 */
	public void saveCityName(String cityName) {
		XtomSharedPreferencesUtil.save(getActivity(), "city_name", cityName);
	}

	public String getCityName() {
		return XtomSharedPreferencesUtil.get(getActivity(), "city_name");
	}

	public void saveCityId(String cityId) {
		XtomSharedPreferencesUtil.save(getActivity(), "city_id", cityId);
	}

	public String getCityId() {
		return XtomSharedPreferencesUtil.get(getActivity(), "city_id");
	}

	public void saveDistrictName(String districtName) {
		XtomSharedPreferencesUtil
				.save(getActivity(), "district_name", districtName);
	}

	public String getDistrictName() {
		return XtomSharedPreferencesUtil.get(getActivity(), "district_name");
	}
}
