/*
 * Fills a grid with GoodsInfor cells that show an image, a love count and a reply count, and opens
 * a detail screen when a cell's frame is tapped. getView inflates or reuses a cell and caches its
 * views in a ViewHolder under R.id.TAG_VIEWHOLDER. setDataImage then binds the item at that
 * position and tags it on the frame. The adapter itself is the click listener for every frame, and
 * onClick reads the tagged item back. A null or empty list gives zero cells and no empty view.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.model.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class HisinforGridviewAdapter extends HemaAdapter implements
		View.OnClickListener {
	private ArrayList<GoodsInfor> goods;

	public HisinforGridviewAdapter(Context mContext,
			ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// Null counts as zero items, so getView is never asked for a cell of an empty list.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_hisinfor, null);
			holder = new ViewHolder();

			findView(view, holder);

			view.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
		}
		setDataImage(position, holder);
		return view;
	}

	private void setDataImage(int position, ViewHolder holder) {
		String path = goods.get(position).getImgurl();
		// A radius of 0 gives the grid image square corners.
		holder.imageView.setCornerRadius(0);
		BaseActivity activity = (BaseActivity) mContext;
		try {
			// A URL that can't be parsed throws MalformedURLException and the cell falls back to
			// default_backimg. Otherwise the image loads through the BaseActivity's imageWorker,
			// so mContext must be a BaseActivity.
			URL url = new URL(path);
			XtomImageTask imageTask = new XtomImageTask(holder.imageView, url,
					mContext);
			activity.imageWorker.loadImage(imageTask);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_backimg);
		}
		holder.save.setText(goods.get(position).getLovecount());
		holder.reply.setText(goods.get(position).getReplycount());
		// Tagging the item on the frame lets the one shared listener know which item was tapped.
		holder.fimageview.setTag(R.id.TAG, goods.get(position));
		holder.fimageview.setOnClickListener(this);

	}

	private void findView(View view, ViewHolder holder) {
		holder.imageView = (RoundedImageView) view
				.findViewById(R.id.imageview);
		holder.fimageview = (FrameLayout) view.findViewById(R.id.fimageview);
		holder.save = (TextView) view.findViewById(R.id.save);
		holder.reply = (TextView) view.findViewById(R.id.reply);
	}

	@Override
	public void onClick(View v) {
		// Only clicks from the frame's id are handled; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.fimageview:
			GoodsInfor infor = (GoodsInfor) v.getTag(R.id.TAG);
			// Typenames "出售" and "求购" go to FuwuDetailInforActivity and the rest go to
			// GoodsDetailInforActivity, each with the item's id and distance.
			if (infor.getTypename().equals("出售")
					|| infor.getTypename().equals("求购")) {
				Intent it = new Intent(mContext, FuwuDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("distance", infor.getDistance());
				mContext.startActivity(it);
			} else {
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("distance", infor.getDistance());
				mContext.startActivity(it);
			}
			break;

		default:
			break;
		}

	}

	private static class ViewHolder {
		RoundedImageView imageView;
		FrameLayout fimageview;
		TextView save, reply;
	}
}
