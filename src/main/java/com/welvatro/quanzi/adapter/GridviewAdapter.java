/*
 * Shows a post's images as a grid of thumbnails and opens the large version over rootView when one
 * is tapped. Each cell's ImageView carries its Image as a tag. The shared click handler reads that
 * tag to find the large image's address.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Image;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 帖子图片的格子：显示小图，点一张在rootView上显示大图。
 */
public class GridviewAdapter extends HemaAdapter implements View.OnClickListener {
	private View rootView;
	private ArrayList<Image> images;

	public GridviewAdapter(Context mContext, View rootView, ArrayList<Image> images) {
		super(mContext);
		this.rootView = rootView;
		this.images = images;
	}

	@Override
	public int getCount() {
		// 没有图片时不显示格子
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not looked up by item; getView reads the images list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell keeps its views and gets a new image, tag and listener below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_image, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		Image image = images.get(position);
		try {
			URL url = new URL(image.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			// A malformed address shows the default image instead of failing the row.
			imageView.setImageResource(R.drawable.default_backimg);
		}
		imageView.setTag(image);
		imageView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Image image = (Image) v.getTag();
		ShowLargeImageView mView = new ShowLargeImageView(mContext, rootView);
		mView.show();
		mView.setImageURL(image.getImgurlbig());
	}
}
