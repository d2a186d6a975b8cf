// Stand-in for the xtom.frame library (not served by any registry): a vertical container around its list; pulling the list down at its top starts a refresh, and a "加载更多" footer, shown while more can be loaded, starts loading the next page when tapped.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XtomRefreshLoadmoreLayout extends LinearLayout {
	private TextView refreshView;
	private TextView loadmoreView;
	private OnStartListener onStartListener;
	private boolean refreshing;
	private boolean loadingmore;
	private float downY;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshView = newBar("正在刷新");
		refreshView.setVisibility(GONE);
		addView(refreshView, 0);
		loadmoreView = newBar("加载更多");
		loadmoreView.setVisibility(GONE);
		loadmoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadmore();
			}
		});
	}

	private TextView newBar(String text) {
		TextView view = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff666666);
		view.setText(text);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the inflated content takes the room left between the two bars
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == refreshView)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
		}
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			View content = getChildCount() > 1 ? getChildAt(1) : null;
			float pull = 60 * getResources().getDisplayMetrics().density;
			if (!refreshing && ev.getY() - downY > pull && content != null
					&& !content.canScrollVertically(-1))
				startRefresh();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		refreshView.setVisibility(VISIBLE);
		if (onStartListener != null)
			onStartListener.onStartRefresh(this);
	}

	private void startLoadmore() {
		if (loadingmore || onStartListener == null)
			return;
		loadingmore = true;
		loadmoreView.setText("正在加载");
		onStartListener.onStartLoadmore(this);
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void refreshSuccess() {
		stopRefresh();
	}

	public void refreshFailed() {
		stopRefresh();
	}

	private void stopRefresh() {
		refreshing = false;
		refreshView.setVisibility(GONE);
	}

	public void loadmoreSuccess() {
		stopLoadmore();
	}

	public void loadmoreFailed() {
		stopLoadmore();
	}

	private void stopLoadmore() {
		loadingmore = false;
		loadmoreView.setText("加载更多");
	}

	/** Shows the "加载更多" footer while true. */
	public void setLoadmoreable(boolean loadmoreable) {
		loadmoreView.setVisibility(loadmoreable ? VISIBLE : GONE);
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
