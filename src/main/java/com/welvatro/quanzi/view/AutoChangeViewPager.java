/*
 * Drives the paging with one runnable that reposts itself. startNext, stopNext and the attach and
 * detach callbacks add or remove that runnable. The changing flag survives detaching, so a
 * reattached pager resumes only if stopNext was not called.
 */
package com.welvatro.quanzi.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：显示时每隔几秒翻到下一页，到最后一页后回到第一页；stopNext停止，startNext恢复。
 */
public class AutoChangeViewPager extends ViewPager {
	private static final long DELAY = 4000;// 翻页间隔（毫秒）
	private boolean changing = true;// 未调用stopNext前默认自动翻页

	private Runnable next = new Runnable() {

		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// With 3 pages, page 2 goes to (2+1)%3 = 0. With one page or no adapter nothing
				// moves, but the timer keeps running.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, DELAY);
		}
	};

	public AutoChangeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动翻页
	 */
	public void startNext() {
		changing = true;
		// Removing first stops repeated calls from stacking several timers.
		removeCallbacks(next);
		postDelayed(next, DELAY);
	}

	/**
	 * 停止自动翻页
	 */
	public void stopNext() {
		changing = false;
		removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (changing) {
			startNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer while off screen; changing stays as it was, so the pager can resume on
		// reattach.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
