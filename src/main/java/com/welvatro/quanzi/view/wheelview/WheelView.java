/*
 * Draws adapter-made rows on one canvas around a selected row at the vertical centre, and turns
 * vertical drags into selection changes. The rows are built once per setViewAdapter and never
 * attached, so onDraw measures and lays each one out itself. During a drag, offset holds the
 * leftover pixel shift, and currentItem changes whenever that shift passes half a row. On release
 * the offset is dropped, so the selection snaps to currentItem, and the listeners hear when each
 * drag starts and ends.
 */
package com.welvatro.quanzi.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动选择一项，松手后停在最近的一项，选中项在中间两条线之间。
 * 每项由适配器的getView画出，显示setVisibleItems指定的行数。
 */
public class WheelView extends View {
	private ArrayList<View> itemViews = new ArrayList<View>();
	private int visibleItems = 5;
	private int currentItem;
	private float offset;// 拖动中的位移（像素），向下为正
	private float lastY;
	private boolean scrolling;
	private int itemHeight;
	private Paint linePaint = new Paint();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		linePaint.setColor(0xffe19439);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(Adapter adapter) {
		itemViews.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			itemViews.add(adapter.getView(i, null, null));
		}
		// Re-clamps the current index against the new row count.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemViews.size();
		// With 5 rows, 7 becomes 4 and -1 becomes 0; with no rows the index is 0.
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows of 40 dp each, 200 dp by default, unless the parent's spec
		// limits it.
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float center = getHeight() / 2f;
		for (int i = 0; i < itemViews.size(); i++) {
			// With height 200, row height 40, current row 2 and no offset, the centre is 100 and
			// row 0 starts at 100 - 20 - 80 = 0.
			float top = center - itemHeight / 2f + (i - currentItem) * itemHeight + offset;
			if (top + itemHeight < 0 || top > getHeight()) {
				continue;
			}
			View item = itemViews.get(i);
			// The rows are never attached, so each needs an exact measure and layout before it can
			// draw.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(0, top);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center - itemHeight / 2f, width, center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, width, center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemViews.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 位移超过半项时换到相邻项
			while (offset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && currentItem < itemViews.size() - 1) {
				currentItem++;
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			// Listeners hear the finish only if a move started the scroll, so a plain tap reports
			// nothing.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
