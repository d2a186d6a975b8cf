/*
 * Pages through a list of Image banners in a ViewPager and keeps a row of radio-button dots in the
 * given view's R.id.radiogroup. The constructor copies each image's big URL into imagelist, then
 * init builds one dot per page. instantiateItem inflates a page, loads its image through
 * MainActivity's imageWorker and attaches a click listener that picks a destination from the
 * image's typename; destroyItem removes the page. With no images, a single placeholder page is
 * shown and the dots are hidden.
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

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.ShowInternetPageActivity;
import com.welvatro.quanzi.model.Image;
import com.welvatro.quanzi.model.User;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class ImageViewPager1Adapter extends PagerAdapter {
	/**
	 * Built by init and returned by getIndicator; each button's id equals its page index.
	 */
	private RadioGroup mIndicator;
	private View view;
	private int size;
	protected Context mContext;
	private ArrayList<Image> infors;
	/**
	 * Holds the big image URLs in the same order as infors, including null entries.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();

	public ImageViewPager1Adapter(Context mContext, ArrayList<Image> infors,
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
	 * Sets size to the bitmap width of indicator_show_s, which the cast requires to be a
	 * BitmapDrawable, then rebuilds the dots. removeAllViews runs first, so a new adapter on the
	 * same view replaces the old dots instead of adding to them.
	 */
	private void init() {
		// 小点的宽度
		size = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.indicator_show_s)).getBitmap().getWidth();
		mIndicator = (RadioGroup) view.findViewById(R.id.radiogroup);
		mIndicator.removeAllViews();
		// Dots are made only for more than one page; a single image or an empty list hides the
		// group.
		if (getCount() > 1) {
			for (int i = 0; i < getCount(); i++) {
				RadioButton button = new RadioButton(mContext);
				button.setButtonDrawable(R.drawable.indicator_show);
				button.setId(i);
				button.setClickable(false);
				// Every dot except the last is twice size wide. For example, size 10 and three
				// pages give widths 20, 20 and 10.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						i == getCount() - 1 ? size : size * 2, size);
				button.setLayoutParams(params2);
				if (i == 0) {
					// The first dot starts checked, matching page 0.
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
		// Reports one page for an empty list so the placeholder page can be shown.
		return infors == null || infors.size() == 0 ? 1 : infors.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key is its own root view, which is the value instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.viewpager_imageview2, null);
		ImageView imageView = (ImageView) mView.findViewById(R.id.imageview);
		// The placeholder page gets default_backimg and no click listener.
		if (isEmpty()) {
			imageView.setImageResource(R.drawable.default_backimg);
		} else {
			// A null URL, an empty one and the literal text "null" all count as missing and get
			// the default image.
			if (infors.get(position).getImgurlbig() != null
					&& !"".equals(infors.get(position).getImgurlbig())
					&& !"null".equals(infors.get(position).getImgurlbig())) {
				try {
					// Requires mContext to be a MainActivity. MalformedURLException is an
					// IOException, so a URL that can't be parsed falls back to the default image.
					URL url = new URL(infors.get(position).getImgurlbig());
					((MainActivity) mContext).imageWorker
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
					// Typename "首页广告" opens ShowInternetPageActivity with content as the name and
					// content_url as the path, with no login check.
					if(add.getTypename().equals("首页广告")){
						Intent it = new Intent(mContext,ShowInternetPageActivity.class);
						it.putExtra("name", add.getContent());
						it.putExtra("path",add.getContent_url());
						mContext.startActivity(it);
					}
					else{
						// Every other typename needs a current user; without one a toast is shown
						// and nothing opens.
						User user = QuanziApplication.getInstance().getCurrentUser();
						if (user == null) {
							XtomToastUtil.showShortToast(mContext, "您还没有登录，请先去登录");
						} else {
							// "商场", "网店", "一口价" and "出价区" all open GoodsDetailInforActivity, and
							// any other typename opens FuwuDetailInforActivity; each passes only
							// the id.
							if (add.getTypename().equals("商场")
										|| add.getTypename().equals("网店")) {
									Intent it = new Intent(mContext,
											GoodsDetailInforActivity.class);
									it.putExtra("id", add.getId());
									mContext.startActivity(it);
								} else if (add.getTypename().equals("一口价")
										|| add.getTypename().equals("出价区")) {
									Intent it = new Intent(mContext,
											GoodsDetailInforActivity.class);
									it.putExtra("id", add.getId());
									mContext.startActivity(it);
								} else {
									Intent it = new Intent(mContext,
											FuwuDetailInforActivity.class);
									it.putExtra("id", add.getId());
									mContext.startActivity(it);
								}
							}
						}
					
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
	 * Returns the dot group built by init, which is hidden when there is one page or fewer.
	 */
	public ViewGroup getIndicator() {
		return mIndicator;
	}
}
