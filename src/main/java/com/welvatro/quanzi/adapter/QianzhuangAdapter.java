/*
 * Lists Qianzhuang entries, each row showing the seller's avatar and nickname, amount, type label,
 * price and distance, and opens a detail screen for the tapped entry. getView recycles rows
 * through a ViewHolder stored under R.id.TAG. setdata binds the fields, starts the avatar load
 * through the activity's imageWorker, and attaches a click listener to the row. The click reads
 * the entry back from the row's tag and starts the detail activity for a result with request code
 * 1, so the result returns to the hosting activity rather than to this adapter.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.QianzhuangDetailIforActivity;
import com.welvatro.quanzi.model.Qianzhuang;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class QianzhuangAdapter extends HemaAdapter {

	private ArrayList<Qianzhuang> goods;
	/**
	 * Hides the base class's context with a BaseActivity-typed copy, which imageWorker and
	 * startActivityForResult need.
	 */
	private BaseActivity mContext;

	public QianzhuangAdapter(Context mContext, ArrayList<Qianzhuang> goods) {
		super(mContext);
		this.goods = goods;
		// The cast requires a BaseActivity; any other Context throws ClassCastException here.
		this.mContext = (BaseActivity) mContext;

	}

	@Override
	public boolean isEmpty() {
		// Null and empty both count as empty, so getCount and getView agree on showing the single
		// empty row.
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// an empty list still shows one row for the empty view
		if (isEmpty()) {
			return 1;
		}
		return goods.size();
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_qianzhuang, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		Qianzhuang infor = goods.get(position);
		setdata(infor, holder, convertView);
		return convertView;
	}

	private void setdata(Qianzhuang infor, ViewHolder holder, View view) {

		try {
			// A malformed seller avatar URL falls back to the default background image instead of
			// loading.
			URL url = new URL(infor.getSale_avatar());
			mContext.imageWorker.loadImage(new XtomImageTask(holder.imageview1,
					url, mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		// Radius 100 applies to both the loaded and the fallback image.
		holder.imageview1.setCornerRadius(100f);
		holder.name.setText(infor.getSale_nickname());
		holder.num.setText(infor.getNum());
		// type "1" and "2" each pick one of two labels.
		if(infor.getType().equals("1")){
			holder.type.setText("银币");
		}
		if(infor.getType().equals("2")){
			holder.type.setText("金币");
		}
		holder.price.setText(infor.getPrice());
		// Distance gets a km suffix, so "2.5" shows as 2.5km.
		holder.juli.setText(infor.getDistance()+ "km");

		// The entry is stored under the R.id.button key on the row itself, and a new listener is
		// attached on each bind.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reading the tag at click time gives the entry last bound to this recycled row.
				Qianzhuang infor = (Qianzhuang) v.getTag(R.id.button);
				Intent it = new Intent(mContext,
						QianzhuangDetailIforActivity.class);
				it.putExtra("infor", infor);
				mContext.startActivityForResult(it, 1);
			}
		});

	}

	private void findview(View view, ViewHolder holder) {

		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.num = (TextView) view.findViewById(R.id.num);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.juli = (TextView) view.findViewById(R.id.juli);
	}

	private static class ViewHolder {
		private RoundedImageView imageview1;
		private TextView name;
		private TextView num;
		private TextView type;
		private TextView price;
		private TextView juli;
	}
}
