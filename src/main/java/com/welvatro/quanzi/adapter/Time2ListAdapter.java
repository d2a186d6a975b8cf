/*
 * Supplies the string items of a time wheel, one text row per entry. It reads from a list owned by
 * the caller, and a null list gives zero rows.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;

import java.util.ArrayList;

/**
 * 时间滚轮（WheelView）的各项：时或分的文字，如"09"。
 */
public class Time2ListAdapter extends HemaAdapter {
	private ArrayList<String> times;

	public Time2ListAdapter(Context mContext, ArrayList<String> times) {
		super(mContext);
		this.times = times;
	}

	@Override
	public int getCount() {
		return times == null ? 0 : times.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, getItem returns the real string and getItemId returns
		// the position.
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with false applies the row layout's parameters without
			// attaching the view; the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_time2, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(times.get(position));
		return convertView;
	}
}
