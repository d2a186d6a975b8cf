/*
 * Shows a grid with a single cell labelled for top-up, and tapping that label opens the top-up
 * amount dialog by calling buyDialog on the hosting QianzhuangActivity. The constructor's context
 * must be that activity, because the click handler casts it without checking.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.QianzhuangActivity;

/**
 * 钱庄顶部的功能格子："充值"，点后弹出充值金额框。
 */
public class QianzhuangGridAdapter extends HemaAdapter implements View.OnClickListener {

	public QianzhuangGridAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getCount() {
		// The grid always has exactly one cell, so getView never reads its position.
		return 1;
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
		if (convertView == null) {
			// A recycled cell keeps its inflated layout, so only the text and the listener are
			// applied again on each call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_qianzhuang, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText("充值");
		name.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		((QianzhuangActivity) mContext).buyDialog();
	}
}
