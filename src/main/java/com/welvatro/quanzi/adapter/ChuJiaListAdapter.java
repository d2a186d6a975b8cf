/*
 * Lists ChuJia entries in listitem_chujia rows with nickname, time, price and a button whose state
 * depends on num, showing one empty-view row when the list is null or empty. When num is "0" the
 * button is disabled and gets no tag or listener; otherwise it carries the row's ChuJia and this
 * adapter as listener. Every click stores the entry in order, and a click on the button opens
 * ChujiaOrderDetailIforActivity with type 1 and the entry id.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.ChujiaOrderDetailIforActivity;
import com.welvatro.quanzi.model.ChuJia;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class ChuJiaListAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<ChuJia> goods;
	public ChuJia order;
	/**
	 * Decides the button state for every row; only the exact string "0" disables it.
	 */
	public String num;

	public ChuJiaListAdapter(Context mContext, ArrayList<ChuJia> goods,
			String num) {
		super(mContext);
		this.goods = goods;
		this.num = num;
	}

	@Override
	public boolean isEmpty() {
		int count = goods == null ? 0 : goods.size();
		return count == 0;
	}

	@Override
	public int getCount() {
		// Null or empty gives one placeholder row; four entries give 4.
		return (goods == null || goods.size() == 0) ? 1 : goods.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (isEmpty()) {
			convertView = getEmptyView(arg2);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_chujia, null);
				holder = new ViewHolder();
				findview(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}
			// Read back after the inflation branch, so new and recycled rows take the same path.
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			ChuJia infor = goods.get(position);
			setdata(infor, holder, position);
		}
		return convertView;
	}

	private void setdata(ChuJia infor, ViewHolder holder, int position) {
		holder.nickname.setText(infor.getNickname());
		String regdate = infor.getRegdate();
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate,
				"MM-dd HH:mm"));
		holder.price.setText("￥" + infor.getPrice());

		// Written as "0".equals(num) so a null num is simply not "0" and the button is enabled.
		if ("0".equals(num)) {
			// A recycled button may keep an older tag and listener, but a disabled button delivers
			// no clicks.
			holder.button.setEnabled(false);
			holder.button.setText("卖");
		} else {
			holder.button.setEnabled(true);
			holder.button.setText("卖");
			holder.button.setTag(infor);
			holder.button.setOnClickListener(this);
		}

		holder.allitem.setTag(infor);
		holder.allitem.setOnClickListener(this);
	}

	private void findview(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	private static class ViewHolder {
		View allitem;
		TextView nickname;
		TextView regdate;
		TextView price;
		Button button;
	}

	@Override
	public void onClick(View arg0) {
		// Set for row and button clicks alike; only the button id starts an activity.
		order = (ChuJia) arg0.getTag();
		switch (arg0.getId()) {
		case R.id.button:
			Intent it = new Intent(mContext, ChujiaOrderDetailIforActivity.class);
			// Type 1 marks the source as this list; ChuJiaList2Adapter sends 2.
			it.putExtra("type", 1);
			it.putExtra("id", order.getId());
			mContext.startActivity(it);
			break;
			
		}
	}
}
