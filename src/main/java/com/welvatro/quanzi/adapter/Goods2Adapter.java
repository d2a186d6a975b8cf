/*
 * Binds a list of GoodsInfor to listitem_good rows that show a picture, name, price, distance, a
 * badge and a divider, and opens a detail screen when a row is tapped. When the list is null or
 * empty, one row is reported and getView fills it with HemaAdapter's empty view. Each row's child
 * views are found once by findview and cached in a ViewHolder on the row's tag, and setdata then
 * fills them for the current position. The context must be a MainActivity, because its imageWorker
 * loads the pictures.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.model.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class Goods2Adapter extends HemaAdapter {
	/**
	 * Holds the caller's list by reference, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<GoodsInfor> goods;

	public Goods2Adapter(Context mContext, ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// One row is kept when there is no data so the empty view can be shown: null or size 0
		// gives 1, and five items give 5.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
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
		if (isEmpty()) {
			// The single placeholder row from getCount lands here, so goods is never indexed when
			// it is null or empty.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			// The holder is cached under R.id.TAG so recycled rows skip findViewById. R.id.button
			// is a separate tag slot that holds the bound item.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfor infor = goods.get(position);
		setdata(infor, holder, convertView, position);
		return convertView;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view,
			int position) {
		try {
			// A missing or malformed image URL falls back to the default picture instead of loading.
			URL url = new URL(infor.getImgurl());
			((MainActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageview1, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		holder.imageview1.setCornerRadius(5);
		holder.name.setText(infor.getName());
		holder.price.setText("￥" + infor.getPrice());
		holder.juli.setText(infor.getDistance() + "km");
		// Any flag other than "0" shows the badge. INVISIBLE keeps the badge's space, so the row
		// layout does not shift.
		if (infor.getAddayflag().equals("0")) {
			holder.tuijian.setVisibility(View.INVISIBLE);
		} else {
			holder.tuijian.setVisibility(View.VISIBLE);
		}
		// Only the last row swaps to the second divider; with 4 items, position 3 shows xian2.
		// Both branches set both views, so a recycled row never keeps another position's divider
		// state.
		if (position == goods.size() - 1) {
			holder.xian.setVisibility(View.GONE);
			holder.xian2.setVisibility(View.VISIBLE);
		} else {
			holder.xian.setVisibility(View.VISIBLE);
			holder.xian2.setVisibility(View.GONE);
		}
		// The click handler reads the bound item back from this tag rather than from the list.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// Either of the two listed type names opens FuwuDetailInforActivity, and any other
				// type opens GoodsDetailInforActivity. Both receive the same id and distance
				// extras.
				if (infor.getTypename().equals("出售")
						|| infor.getTypename().equals("求购")) {
					Intent it = new Intent(mContext,
							FuwuDetailInforActivity.class);
					it.putExtra("distance", infor.getDistance());
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("distance", infor.getDistance());
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * Per-row cache of the child views found by findview; one instance lives in each inflated
	 * row's tag.
	 */
	private static class ViewHolder {
		RoundedImageView imageview1;
		ImageView tuijian;
		TextView name;
		TextView price;
		TextView juli;
		ImageView xian;
		ImageView xian2;
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.tuijian = (ImageView) view.findViewById(R.id.tuijian);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.juli = (TextView) view.findViewById(R.id.juli);
		holder.xian = (ImageView) view.findViewById(R.id.xian);
		holder.xian2 = (ImageView) view.findViewById(R.id.xian2);
	}
}
