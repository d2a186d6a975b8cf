// Stand-in for the hm_FrameWork library (not served by any registry): base list adapter with a one-row view for an empty list.
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString = "";

	public HemaAdapter(Context context) {
		this.mContext = context;
	}

	/** The row shown when the list is empty, with the empty string. */
	protected View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		int pad = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff888888);
		view.setText(emptyString);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}

	// the empty row has a type of its own, so it is never handed back as a data row to recycle
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? 1 : 0;
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}
}
