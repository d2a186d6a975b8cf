/*
 * Pages through a list of Image pictures in a ViewPager with radio-button dots in the given view's
 * R.id.radiogroup, and opens the whole picture list in ShowLargePicActivity when a page is tapped.
 * The constructor collects every big URL into imagelist, then init builds the dots.
 * instantiateItem inflates a page, loads its image through the XtomActivity's imageWorker and
 * attaches the listener; destroyItem removes the page. An empty list gives one placeholder page
 * and hidden dots.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Image;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;

public class ImageViewPagerAdapter extends PagerAdapter {
	private RadioGroup mIndicator;
	private View view;
	private int size;
	protected Context mContext;
	private ArrayList<Image> infors;
	/**
	 * Kept in the same order as infors, so a page position picks the same picture here; the whole
	 * list goes to the large-picture screen.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();

	public ImageViewPagerAdapter(Context mContext, ArrayList<Image> infors,
			View view) {
		this.mContext = mContext;
		this.infors = infors;
		this.view = view;
		if (infors != null && infors.size() > 0) {

			for (int i = 0; i < infors.size(); i++) {
				imagelist.add(i, infors.get(i).getImgurlbig());
			}
		}
		init();
	}

	/**
	 * Sets size to the bitmap width of indicator_show_s, which must be a BitmapDrawable, then
	 * clears and rebuilds the dots so a reused view doesn't keep old ones.
	 */
	private void init() {
		// 小点的宽度
		size = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.indicator_show_s)).getBitmap().getWidth();
		mIndicator = (RadioGroup) view.findViewById(R.id.radiogroup);
		mIndicator.removeAllViews();
		// Only more than one page gets dots; otherwise the group is hidden.
		if (getCount() > 1) {
			for (int i = 0; i < getCount(); i++) {
				RadioButton button = new RadioButton(mContext);
				button.setButtonDrawable(R.drawable.indicator_show);
				button.setId(i);
				button.setClickable(false);
				// Every dot except the last is twice size wide. For example, size 8 and two pages
				// give widths 16 and 8.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						i == getCount() - 1 ? size : size * 2, size);
				button.setLayoutParams(params2);
				if (i == 0) {
					button.setChecked(true);
				}
				mIndicator.addView(button);
			}
		} else {
			mIndicator.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public int getCount() {
		// Reports one page for an empty list so the placeholder page is shown.
		return infors == null || infors.size() == 0 ? 1 : infors.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.viewpager_imageview1, null);
		ImageView imageView = (ImageView) mView.findViewById(R.id.imageview);
		// The placeholder page gets default_backimg and no click listener.
		if (isEmpty()) {
			imageView.setImageResource(R.drawable.default_backimg);
		} else {
			// A null URL, an empty one and the literal text "null" all get the default image.
			if (infors.get(position).getImgurlbig() != null
					&& !"".equals(infors.get(position).getImgurlbig())
					&& !"null".equals(infors.get(position).getImgurlbig())) {
				try {
					// Requires mContext to be an XtomActivity; a URL that can't be parsed throws
					// an IOException subclass and falls back to the default image.
					URL url = new URL(infors.get(position).getImgurlbig());
					((XtomActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));
				} catch (IOException e) {

					imageView.setImageResource(R.drawable.default_backimg);
				}
			} else {
				imageView.setImageResource(R.drawable.default_backimg);
			}

			mView.setTag(R.id.TAG, infors.get(position));
			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Image add = (Image) v.getTag(R.id.TAG);
					// Passes the whole imagelist with this page's position, which the final
					// parameter fixes when the page is built. The title comes from the image's
					// content, and content_str is empty.
					Intent it = new Intent(mContext,
							ShowLargePicActivity.class);
					it.putExtra("imagelist", imagelist);
					it.putExtra("position", position);
					it.putExtra("title_str", add.getContent());
					it.putExtra("content_str", "");
					mContext.startActivity(it);
				}
			});

		}

		// Added at the end: destroyed pages are removed, so the child index is not the position.
		container.addView(mView);
		return mView;
	}

	private boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	/**
	 * Returns the dot group built by init, which may be hidden.
	 */
	public ViewGroup getIndicator() {
		return mIndicator;
	}
}
