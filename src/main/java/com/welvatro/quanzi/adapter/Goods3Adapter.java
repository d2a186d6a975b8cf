/*
 * Binds a list of GoodsInfor to listitem_good rows with a picture, name, price and badge, and
 * opens a detail screen when a row is tapped. A null or empty list yields one row, which getView
 * fills with HemaAdapter's empty view. Rows cache their child views in a ViewHolder stored under
 * R.id.TAG, and setdata refills them on every bind. The distance text is hidden, but the distance
 * still goes into the detail Intent. The context must be a BaseActivity, whose imageWorker loads
 * the pictures.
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
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.model.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class Goods3Adapter extends HemaAdapter {
	private ArrayList<GoodsInfor> goods;

	public Goods3Adapter(Context mContext, ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row so the empty view is drawn; otherwise the
		// count equals the list size.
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
			// The placeholder row never touches goods, so a null list is safe to reach getView.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			// A recycled row reuses the holder cached when it was first inflated.
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfor infor = goods.get(position);
		setdata(infor, holder, convertView);
		return convertView;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view) {
		try {
			// new URL throws MalformedURLException for a bad or missing address, and the catch
			// sets the default picture instead of loading one.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageview1, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		// The corner radius is applied on every bind, whichever image path ran.
		holder.imageview1.setCornerRadius(5);
		holder.name.setText(infor.getName());
		holder.price.setText("￥" + infor.getPrice());
		// INVISIBLE rather than GONE keeps the distance's space in the shared listitem_good
		// layout.
		holder.juli.setVisibility(View.INVISIBLE);
		// Only the flag "0" hides the badge; every other value shows it.
		if (infor.getAddayflag().equals("0")) {
			holder.tuijian.setVisibility(View.INVISIBLE);
		} else {
			holder.tuijian.setVisibility(View.VISIBLE);
		}
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// Either of the two listed type names opens FuwuDetailInforActivity, and all
				// others open GoodsDetailInforActivity, each with id and distance extras.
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
					it.putExtra("distance", infor.getDistance());
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * Holds the child views of one row, found once by findview.
	 */
	private static class ViewHolder {
		RoundedImageView imageview1;
		ImageView tuijian;
		TextView name;
		TextView price;
		TextView juli;
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.tuijian = (ImageView) view.findViewById(R.id.tuijian);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.juli = (TextView) view.findViewById(R.id.juli);
	}
}
