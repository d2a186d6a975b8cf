/*
 * Shows a list of GoodsInfor rows with an image, a name, a price, an optional distance and a
 * tuijian marker, and opens a detail screen when a row is tapped. getView inflates or reuses a row
 * and caches its child views in a ViewHolder under R.id.TAG. It then hands the item to setdata,
 * which fills the views and stores the item under R.id.button for the click listener. When the
 * list is null or empty, getCount reports 1 and getView returns the single view from getEmptyView.
 * The flag passed in picks how the distance text is produced.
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
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.model.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class GoodsAdapter extends HemaAdapter {
	private ArrayList<GoodsInfor> goods;
	/**
	 * Picks the distance display in setdata: 2 hides it, 3 computes it from the saved location,
	 * and any other value shows the item's own distance.
	 */
	private int flag;
	/**
	 * Read once from shared preferences in the constructor, so a location saved later is only seen
	 * by a new adapter.
	 */
	private String lng1,lat1;
	public GoodsAdapter(Context mContext, ArrayList<GoodsInfor> goods, int flag) {
		super(mContext);
		this.goods = goods;
		this.flag = flag;
		lng1 = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat1 = XtomSharedPreferencesUtil.get(mContext, "lat");
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so that getView is still asked for position 0 and can
		// return the empty view.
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

		View view;
		if (isEmpty())
			view = getEmptyView(parent);
		else {
			ViewHolder holder;
			// Rows are recycled, so only a fresh inflate builds a holder; a reused view already
			// carries one under R.id.TAG.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_good, null);
				holder = new ViewHolder();
				findview(view, holder);
				view.setTag(R.id.TAG, holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.id.TAG);
			}
			GoodsInfor infor = goods.get(position);
			setdata(infor, holder, view, position);
		}
		return view;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view,
			int position) {
		try {
			// A URL that can't be parsed throws MalformedURLException and the row falls back to
			// default_backimg. A valid URL is loaded through the hosting BaseActivity's
			// imageWorker, so mContext must be a BaseActivity.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.imageview1, url,
							mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		holder.imageview1.setCornerRadius(5);
		holder.name.setText(infor.getName());
		// Items whose typename is "求购" show no price. Visibility is set in both branches because a
		// recycled row may carry the other state.
		if (infor.getTypename().equals("求购")) {
			holder.price.setVisibility(View.INVISIBLE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("￥" + infor.getPrice());
		}
		if(flag==2){
			holder.juli.setVisibility(View.INVISIBLE);
		}
		else if(flag==3){
			// Without a saved location or the item's coordinates no distance can be computed, and
			// the text is hidden.
			try {
				// Null or non-numeric text throws NullPointerException or NumberFormatException,
				// both RuntimeExceptions caught below. For example, a saved lat "30.5" and lng
				// "114.3" with item coordinates "30.6" and "114.4" are passed to
				// BaseUtil.GetDistance, and its result is shown with "km" appended.
				double lat11 = Double.parseDouble(lat1);
				double lng11 = Double.parseDouble(lng1);
				double lat22 = Double.parseDouble(infor.getLat());
				double lng22 = Double.parseDouble(infor.getLng());
				double distance = BaseUtil.GetDistance(lat11, lng11, lat22, lng22);
				holder.juli.setText(distance + "km");
				holder.juli.setVisibility(View.VISIBLE);
			} catch (RuntimeException e) {
				holder.juli.setVisibility(View.INVISIBLE);
			}
		}
		else{
			holder.juli.setText(infor.getDistance() + "km");
		}
		
		// Any addayflag other than "0" shows the tuijian marker.
		if (infor.getAddayflag().equals("0")) {
			holder.tuijian.setVisibility(View.INVISIBLE);
		} else {
			holder.tuijian.setVisibility(View.VISIBLE);
		}
		// Only the last item hides its xian image, and every other row sets it visible again in
		// case the view was recycled.
		if (position == goods.size() - 1) {
			holder.xian.setVisibility(View.INVISIBLE);
		} else {
			holder.xian.setVisibility(View.VISIBLE);
		}
		// The item is stored on the row so the listener reads the item bound to that row at click
		// time.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// Typenames "出售" and "求购" open FuwuDetailInforActivity and all others open
				// GoodsDetailInforActivity; both get the item's id and distance.
				if (infor.getTypename().equals("出售")
						|| infor.getTypename().equals("求购")) {
					Intent it = new Intent(mContext,
							FuwuDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("distance", infor.getDistance());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("distance", infor.getDistance());
					mContext.startActivity(it);
				}
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.tuijian = (ImageView) view.findViewById(R.id.tuijian);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.juli = (TextView) view.findViewById(R.id.juli);
		holder.xian = (ImageView) view.findViewById(R.id.xian);
	}

	private static class ViewHolder {
		RoundedImageView imageview1;
		ImageView tuijian;
		TextView name, price, juli;
		ImageView xian;

	}
}
