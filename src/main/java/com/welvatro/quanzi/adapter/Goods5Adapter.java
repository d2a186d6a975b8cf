/*
 * Lists goods that have already been reviewed, in listitem_shenhegood rows showing a picture,
 * name, price, review date and an approved or rejected mark, and offers deletion on a long press.
 * A null or empty list yields one row, filled with HemaAdapter's empty view. Child views are
 * cached per row in a ViewHolder under R.id.TAG and refilled by setdata on each bind. A long press
 * stores the row's item in the public infor field and shows a reused dialog whose first entry
 * calls netWorker.goodsRemove for that item.
 */
package com.welvatro.quanzi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

public class Goods5Adapter extends HemaAdapter implements View.OnLongClickListener {

	private ArrayList<GoodsInfor> goods;
	/**
	 * Set by each long press and read later by LongItemListener when a dialog entry is chosen.
	 */
	public GoodsInfor infor;
	public BaseNetWorker netWorker;
	/**
	 * Built on the first long press and reused, so its listener is attached only once.
	 */
	private AlertDialog.Builder builder;

	public Goods5Adapter(Context mContext, ArrayList<GoodsInfor> goods,
			BaseNetWorker netWorker) {
		super(mContext);
		this.goods = goods;
		this.netWorker = netWorker;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// With no data a single row is reported so the empty view appears; otherwise there is one
		// row per item.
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
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shenhegood, null);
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
			// A bad or missing address throws MalformedURLException, and the catch falls back to
			// the default picture.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageview1, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		holder.imageview1.setCornerRadius(5);
		holder.name.setText(infor.getName());
		holder.price.setText("￥" + infor.getPrice());
		// The review date is rendered in the yyyy-MM-dd pattern through XtomTimeUtil.TransTime.
		holder.time.setText(XtomTimeUtil.TransTime(infor.getCheck_date(),
				"yyyy-MM-dd"));
		// Status "2" sets the passed icon and text, and "3" sets the rejected ones. The two tests
		// are independent, and any other value changes neither view.
		if (infor.getStatus().equals("2")) {
			holder.yes.setImageResource(R.drawable.shenhe_y);
			holder.status.setText("已通过");
		}
		if (infor.getStatus().equals("3")) {
			holder.yes.setImageResource(R.drawable.shenhe_no);
			holder.status.setText("已拒绝");
		}
		// The item is tagged on the row's root layout, which onLongClick reads under R.id.father.
		holder.all.setTag(R.id.father, infor);
		holder.all.setOnLongClickListener(this);
	}

	private static class ViewHolder {
		RoundedImageView imageview1;
		TextView name;
		TextView price;
		TextView status;
		TextView time;
		ImageView yes;
		LinearLayout all;
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.yes = (ImageView) view.findViewById(R.id.yes);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.all = (LinearLayout) view.findViewById(R.id.father);
	}

	@Override
	public boolean onLongClick(View v) {
		// The item is stored for LongItemListener, which runs only after the user picks a dialog
		// entry.
		infor = (GoodsInfor) v.getTag(R.id.father);
		switch (v.getId()) {
		case R.id.father:
			showLongDialog();
			break;
		default:
			break;
		}
		// Returning true consumes the long press.
		return true;
	}

	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle("确认删除该商品？");
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle("确认删除该商品？");
		builder.show();
	}

	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			switch (which) {
			case 0:
				// Same request as the pending list's delete, except that the third argument is "4"
				// instead of "3".
				netWorker.goodsRemove(user.getToken(), "0", "4", infor.getId());
				break;

			default:
				break;
			}
		}
	}

}
