// Stand-in for the hm_FrameWork library (not served by any registry): base activity that owns a net worker and hands its events to the callBack* methods.
package com.welvatro.hm_FrameWork;

import android.app.ProgressDialog;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivity;
import xtom.frame.util.XtomToastUtil;

public abstract class HemaActivity extends XtomActivity {
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}

	protected abstract HemaNetWorker initNetWorker();

	/** Before a request is sent. */
	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/** After a request is answered or has failed. */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	/** No answer, or an answer that could not be parsed (failedType as in HemaNetWorker). */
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

	public void showProgressDialog(String text) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/** Shows text as a toast, which stays up even when the activity finishes right after. */
	public void showTextDialog(String text) {
		XtomToastUtil.showShortToast(this, text);
	}
}
