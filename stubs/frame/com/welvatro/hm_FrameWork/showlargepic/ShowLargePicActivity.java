// Stand-in for the hm_FrameWork library (not served by any registry): pages through the images of "imagelist" from "position", with the "title_str" and "content_str" texts; a tap closes it.
package com.welvatro.hm_FrameWork.showlargepic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class ShowLargePicActivity extends Activity {
	private ArrayList<String> images;
	private XtomImageWorker imageWorker;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = (ArrayList<String>) getIntent().getSerializableExtra("imagelist");
		if (images == null)
			images = new ArrayList<String>();
		imageWorker = new XtomImageWorker(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff000000);
		root.addView(newText(getIntent().getStringExtra("title_str")));
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
				1));
		root.addView(newText(getIntent().getStringExtra("content_str")));
		setContentView(root);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ShowLargePicActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				try {
					imageWorker.loadImage(new XtomImageTask(imageView, new URL(images
							.get(position)), ShowLargePicActivity.this));
				} catch (MalformedURLException e) {
					imageView.setImageDrawable(null);
				}
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private TextView newText(String text) {
		TextView view = new TextView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xffffffff);
		view.setText(text);
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
