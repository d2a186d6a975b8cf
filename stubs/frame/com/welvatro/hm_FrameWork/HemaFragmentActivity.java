// Stand-in for the hm_FrameWork library (not served by any registry): base FragmentActivity with the same fields, start-up order and net worker wiring as HemaActivity.
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;

public abstract class HemaFragmentActivity extends FragmentActivity {
	protected Activity mContext;
	public XtomImageWorker imageWorker;
	private HemaNetWorker netWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		imageWorker = new XtomImageWorker(this);
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/** Called on the BACK key; true when it is consumed. */
	protected boolean onKeyBack() {
		return false;
	}

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract HemaNetWorker initNetWorker();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	/** Handles a failed login (error code 102); true when handled. */
	public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType,
			HemaBaseResult baseResult) {
		return false;
	}

	public HemaNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = initNetWorker();
			netWorker.setOnTaskExecuteListener(new HemaNetWorker.OnTaskExecuteListener() {
				@Override
				public void onPreExecute(HemaNetWorker worker, HemaNetTask task) {
					callBeforeDataBack(task);
				}

				@Override
				public void onPostExecute(HemaNetWorker worker, HemaNetTask task) {
					callAfterDataBack(task);
				}

				@Override
				public void onServerSuccess(HemaNetWorker worker, HemaNetTask task,
						HemaBaseResult result) {
					callBackForServerSuccess(task, result);
				}

				@Override
				public void onServerFailed(HemaNetWorker worker, HemaNetTask task,
						HemaBaseResult result) {
					if (result.getError_code() == 102 && onAutoLoginFailed(worker, task, 0, result))
						return;
					callBackForServerFailed(task, result);
				}

				@Override
				public void onExecuteFailed(HemaNetWorker worker, HemaNetTask task, int failedType) {
					callBackForGetDataFailed(task, failedType);
				}
			});
		}
		return netWorker;
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	protected void log_d(String msg) {
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}
}
