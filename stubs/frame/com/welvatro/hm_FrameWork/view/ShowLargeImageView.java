// Stand-in for the hm_FrameWork library (not served by any registry): a full-screen overlay over a parent view that shows one image from a URL and closes when tapped.
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class ShowLargeImageView {
	private Context context;
	private View parent;
	private ImageView imageView;
	private PopupWindow window;
	private XtomImageWorker imageWorker;

	public ShowLargeImageView(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundColor(0xff000000);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		imageWorker = new XtomImageWorker(context);
	}

	public void show() {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setImageURL(String url) {
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(url), context));
		} catch (MalformedURLException e) {
			imageView.setImageDrawable(null);
		}
	}
}
