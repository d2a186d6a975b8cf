/*
 * A long press arms a drag on a cell that the adapter allows. Each move then maps the finger's
 * screen position to a cell and asks the adapter to swap that cell with the dragged one. The
 * dispatching flag separates events from this view's own dispatch from events handed over
 * directly.
 */
package com.welvatro.quanzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvatro.quanzi.adapter.SendImageAdapter;

/**
 * 可拖动排序的图片格子：长按一张图片后拖到另一张图片上即交换位置，松手结束。
 * 所在界面在dispatchTouchEvent里把每个触摸事件交给onTouchEvent，所以拖动按屏幕坐标计算，外层滚动时也不会中断。
 */
public class DragGridView extends GridView {
	private int dragPosition = INVALID_POSITION;// 正在拖动的格子
	private boolean dispatching;// 事件是否经由本控件自己的分发而来

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter must be a SendImageAdapter. Returning false for a locked cell leaves
				// the long press unhandled.
				if (!((SendImageAdapter) getAdapter()).isDraggable(position)) {
					return false;
				}
				dragPosition = position;
				// Keeps the parent from taking the gesture over as a scroll once the drag is
				// armed.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		dispatching = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			dispatching = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			// 界面转来的事件坐标不是本控件的坐标，只在拖动时使用
			return dispatching && super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int[] location = new int[2];
			// Raw coordinates minus the view's screen origin give local ones: a touch at 300,900
			// on a view at 20,600 tests point 280,300.
			getLocationOnScreen(location);
			int position = pointToPosition((int) ev.getRawX() - location[0],
					(int) ev.getRawY() - location[1]);
			if (position != INVALID_POSITION && position != dragPosition
					&& ((SendImageAdapter) getAdapter()).exchange(dragPosition, position)) {
				// Follows the image only when the adapter accepts the swap; a refused swap keeps
				// the drag at the old cell.
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			break;
		default:
			break;
		}
		return true;
	}
}
