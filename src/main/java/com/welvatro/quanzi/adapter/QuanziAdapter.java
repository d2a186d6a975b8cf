/*
 * Binds a list of circles to rows that show name, member count, location and distance, and opens
 * QuanziInforActivity for the tapped circle. Each row's ViewHolder also holds the bound Quanzi, so
 * one shared click listener can find which circle a row belongs to. A null or empty list still
 * gives one row, which shows the framework's empty view.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.QuanziInforActivity;
import com.welvatro.quanzi.model.Quanzi;

import java.util.ArrayList;

/**
 * 圈子列表：名称、成员数、地址、距离；点一行打开圈子信息界面。
 */
public class QuanziAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Quanzi> quanzis;

	public QuanziAdapter(Context mContext, ArrayList<Quanzi> quanzis, int type) {
		super(mContext);
		this.quanzis = quanzis;
	}

	@Override
	public boolean isEmpty() {
		return quanzis == null || quanzis.size() == 0;
	}

	@Override
	public int getCount() {
		// A null or empty list reports one row so that getView can return the empty view in its
		// place.
		return isEmpty() ? 1 : quanzis.size();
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
		// A recycled view whose tag is not a ViewHolder, such as the empty view, is not reused,
		// and a new row is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_quanzi, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.member = (TextView) convertView.findViewById(R.id.member);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Quanzi infor = quanzis.get(position);
		holder.name.setText(infor.getName());
		holder.member.setText("成员：" + infor.getMember_count());
		holder.location.setText(infor.getLocation());
		// A distance such as "1.2" is shown as "1.2km". When isNull treats it as missing, the text
		// is set to empty so a recycled row does not keep the previous circle's distance.
		holder.juli.setText(isNull(infor.getDistance()) ? "" : infor.getDistance() + "km");
		// Binding the item to the holder lets onClick find the right circle even after the row
		// view has been recycled for another position.
		holder.infor = infor;
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is the row itself, whose tag is the ViewHolder set in getView. The
		// circle's id is passed to the info screen as the "id" extra.
		Quanzi infor = ((ViewHolder) v.getTag()).infor;
		Intent it = new Intent(mContext, QuanziInforActivity.class);
		it.putExtra("id", infor.getId());
		mContext.startActivity(it);
	}

	private static class ViewHolder {
		TextView name, member, location, juli;
		Quanzi infor;
	}
}
