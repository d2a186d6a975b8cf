/*
 * Shows goods as grid cells with an image, two counts and a selection mark, and works in two modes
 * set through the public flag field. With flag 0, a tap opens a detail screen chosen by the item's
 * type name. With flag 1, a tap toggles the item in the public ids and holders lists, which the
 * owner can read to act on the selection. Images load through the hosting BaseActivity's
 * imageWorker, so the context given must be a BaseActivity; getCount is 0 for a null or empty
 * list, so no cells are bound then.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class MySaveGridviewAdapter extends HemaAdapter implements
		View.OnClickListener{
	private ArrayList<GoodsInfor> goods;
	/**
	 * 0 means browsing and 1 means selecting; onClick and the mark in setDataImage test only these
	 * values, so any other value opens nothing and shows no marks.
	 */
	public int flag = 0;
	/**
	 * Ids of the selected items, most recent first because new ones go in at index 0; kept in the
	 * same order as holders.
	 */
	public ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Holders of the cells tapped into the selection, matched to ids by index; they are the view
	 * holders the grid reuses.
	 */
	public ArrayList<ViewHolder> holders = new ArrayList<MySaveGridviewAdapter.ViewHolder>();
	public MySaveGridviewAdapter(Context mContext, ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public int getCount() {
        return goods == null?0 : goods.size();
	}

	public boolean isEmpty() {
		return (goods == null ? 0 : goods.size()) == 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_hisinfor, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setDataImage(position, holder);
		return convertView;
	}

	private void setDataImage(int position, ViewHolder holder) {
		String path = goods.get(position).getImgurl();
		// Reset on each bind so the image has square corners.
		holder.imageView.setCornerRadius(0);
		// Throws ClassCastException if the adapter was built with a context that is not a
		// BaseActivity.
		BaseActivity activity = (BaseActivity) mContext;
		try {
			URL url = new URL(path);
			XtomImageTask imageTask = new XtomImageTask(holder.imageView,
					url, mContext);
			activity.imageWorker.loadImage(imageTask);
		} catch (MalformedURLException e) {
			// A path that is not a valid URL gives the default image instead of a load.
			holder.imageView.setImageResource(R.drawable.default_backimg);
		}
		// Set on every bind from the selected ids, since a recycled cell may have shown another
		// item's mark.
		holder.select.setVisibility(flag == 1 && ids.contains(goods.get(position).getId()) ? View.VISIBLE : View.INVISIBLE);
		holder.save.setText(goods.get(position).getLovecount());
		holder.reply.setText(goods.get(position).getReplycount());
		// Two keyed tags on the clickable frame, the item and its holder, let onClick know what
		// was tapped and which mark to toggle.
		holder.fimageview.setTag(R.id.TAG, goods.get(position));
		holder.fimageview.setTag(R.id.button, holder);
		holder.fimageview.setOnClickListener(this);
	}

	public void findView(View convertView, ViewHolder holder) {
		holder.imageView = (RoundedImageView) convertView
				.findViewById(R.id.imageview);
		holder.fimageview = (FrameLayout) convertView
				.findViewById(R.id.fimageview);
		holder.save = (TextView) convertView.findViewById(R.id.save);
		holder.reply = (TextView) convertView.findViewById(R.id.reply);
		holder.select = (ImageView) convertView.findViewById(R.id.select);
	}

	public static class ViewHolder {
		FrameLayout fimageview;
		RoundedImageView imageView;
		TextView save, reply;
		public ImageView select;
	}
 
	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag(R.id.button);
		GoodsInfor infor = (GoodsInfor) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.fimageview:
			// Items of type 出售 or 求购 open FuwuDetailInforActivity and every other type opens
			// GoodsDetailInforActivity; both get the item's id and distance.
			if (flag == 0) {
				// 跳转
				if (infor.getTypename().equals("出售") || infor.getTypename().equals("求购")) {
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
			}
			// Selection mode: toggle this item in the selected lists
			if (flag == 1) {
				// A second tap on a selected item removes it. holders.remove matches this exact
				// holder object, since ViewHolder does not override equals.
				if (ids.contains(infor.getId())) {
					ids.remove(infor.getId());
					holders.remove(holder);
					holder.select.setVisibility(View.INVISIBLE);
				} else {
					ids.add(0, infor.getId()); 
					holders.add(0, holder);
					holder.select.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
}
