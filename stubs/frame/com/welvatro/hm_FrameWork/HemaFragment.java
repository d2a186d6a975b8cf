// Stand-in for the hm_FrameWork library (not served by any registry): base fragment whose layout is inflated by setContentView before super.onCreate, which then calls findView() and setListener(); net worker wiring as in HemaActivity.
package com.welvatro.hm_FrameWork;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomToastUtil;

public abstract class HemaFragment extends Fragment {
	protected XtomImageWorker imageWorker;
	private View rootView;
	private HemaNetWorker netWorker;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new XtomImageWorker(getActivity());
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}

	/** Inflates the fragment's layout at once. */
	public void setContentView(int layoutResID) {
		rootView = getActivity().getLayoutInflater().inflate(layoutResID,
				new FrameLayout(getActivity()), false);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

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

	public void showProgressDialog(String text) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/** Shows text as a toast. */
	public void showTextDialog(String text) {
		XtomToastUtil.showShortToast(getActivity(), text);
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}
}
