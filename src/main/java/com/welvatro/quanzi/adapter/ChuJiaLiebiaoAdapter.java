/*
 * Lists ChuJia entries in listitem_chujia_liebiao rows showing nickname, registration time and
 * price, with one empty-view row when the list is null or empty. Every row's container carries its
 * ChuJia as a tag and this adapter as click listener. A click first records the tapped entry in
 * the public order field, then starts ChujiaOrderDetailIforActivity, with no extras, only when the
 * clicked view's id is R.id.button.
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
import com.welvatro.quanzi.activity.ChujiaOrderDetailIforActivity;
import com.welvatro.quanzi.model.ChuJia;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class ChuJiaLiebiaoAdapter extends HemaAdapter implements View.OnClickListener{
	private ArrayList<ChuJia> goods;
	/**
	 * Set by onClick for every clicked view, before the id switch.
	 */
	public ChuJia order; 
	/**
	 * Stored by the constructor; nothing in this class reads it.
	 */
	public String num;
	public ChuJiaLiebiaoAdapter(Context mContext,ArrayList<ChuJia> goods,String num) {
		super(mContext);	
		this.goods=goods;
		this.num=num;
	}

	@Override
	public boolean isEmpty() {
		int count = goods==null?0:goods.size();
		return count==0;
	}

	@Override
	public int getCount() {
		// Null or empty gives one placeholder row; four entries give 4.
		return (goods==null||goods.size()==0)?1:goods.size();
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
						R.layout.listitem_chujia_liebiao, null);
				holder = new ViewHolder();
				findview(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}
	        // Read back after the inflation branch, so new and recycled rows take the same path.
	        holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);			
			ChuJia infor=goods.get(position);
			setdata(infor,holder,position);
		}
		return convertView;
	}
	
	private void setdata(ChuJia infor,ViewHolder holder,int position){
		holder.nickname.setText(infor.getNickname());
		String regdate=infor.getRegdate();
		// This list shows year, month and day with slashes, while the other ChuJia lists show only
		// month and day.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate,
				"yy/MM/dd HH:mm"));
		// The price is written into the view with id orderid.
		holder.orderid.setText(infor.getPrice());
		holder.allitem.setTag(infor);
		holder.allitem.setOnClickListener(this);
	}
	private void findview(View view,ViewHolder holder){
		holder.allitem=view.findViewById(R.id.allitem);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate= (TextView) view.findViewById(R.id.regdate);
		holder.orderid= (TextView) view.findViewById(R.id.orderid);
	}
	private static class ViewHolder {
		TextView nickname;
		View allitem;
		TextView regdate;
		TextView orderid;
	}
	@Override
	public void onClick(View arg0) {
		// Assigned whatever the view id, so order follows the last tapped row even when no
		// activity is started.
		order=(ChuJia) arg0.getTag();
		switch(arg0.getId()){
		case R.id.button:
			Intent it=new Intent(mContext,ChujiaOrderDetailIforActivity.class);
			mContext.startActivity(it);
			break;
		}
	}
}
