/*
 * Builds a fixed-size popup whose content is a vertical list of text rows, one per added item,
 * each with its icon on the left. addAction appends rows in call order. A click on a row closes
 * the popup first and then reports the item and its index to the registered listener, if one is
 * set. show places the popup below the given view.
 */
package com.welvatro.quanzi.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题处的下拉菜单：在anchor下方列出addAction加入的各项，点一项即回调并关闭。
 */
public class TitlePopup extends PopupWindow {
	private Context mContext;
	private LinearLayout list;
	private OnItemOnClickListener itemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		setContentView(list);
	}

	public void addAction(final ActionItem action) {
		// Read before the row is added, so the first item gets index 0, the second gets 1, and so
		// on.
		final int position = list.getChildCount();
		// Converts 12 dp to pixels: at density 2 that is 24 px on three sides and 48 px on the
		// right.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		TextView item = new TextView(mContext);
		item.setText(action.mTitle);
		item.setTextColor(0xff333333);
		item.setTextSize(15);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(padding, padding, padding * 2, padding);
		item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the listener can open another screen or
				// popup without this one still showing.
				dismiss();
				if (itemOnClickListener != null) {
					itemOnClickListener.onItemClick(action, position);
				}
			}
		});
		list.addView(item);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.itemOnClickListener = onItemOnClickListener;
	}

	public void setondismisslisener(PopupWindow.OnDismissListener listener) {
		setOnDismissListener(listener);
	}

	/**
	 * 在view下方显示
	 */
	public void show(View view) {
		showAsDropDown(view);
	}

	/**
	 * 菜单项点击的监听器
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
