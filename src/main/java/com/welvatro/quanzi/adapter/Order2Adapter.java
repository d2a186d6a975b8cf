/*
 * Lists orders one row each, showing buyer, date, joined trade number and a remind button, and
 * handles taps on the row and on the button. getView recycles rows through a ViewHolder, and
 * setData decides for each order whether the button is live, using the order's status and remind
 * fields plus the reminded list this adapter keeps. A button tap calls accountRemind and records
 * the order id, so rebinding that row keeps the button off. A row tap opens order details with the
 * order and its own status, and long presses are consumed without effect.
 */
package com.welvatro.quanzi.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.OrderDetailIforActivity;
import com.welvatro.quanzi.model.Order;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class Order2Adapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private AlertDialog.Builder builder;
	/**
	 * Set on each click to the order carried by the tapped view.
	 */
	public Order order;
	private ArrayList<Order> orders;
	private BaseNetWorker netWorker;
	/** Ids of the orders reminded from this list, whose remind field still reads "0". */
	private ArrayList<String> reminded = new ArrayList<String>();

	public Order2Adapter(BaseActivity mContext, ArrayList<Order> orders,
			BaseNetWorker netWorker) {
		super(mContext);
		this.orders = orders;
		this.netWorker = netWorker;
	}

	@Override
	public int getCount() {
		// an empty list still shows one row for the empty view
		int count = orders == null ? 0 : orders.size();
		return count == 0 ? 1 : orders.size();
	}

	public boolean isEmpty() {
		int count = orders == null ? 0 : orders.size();
		return count == 0;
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
		// With no orders, the single row that getCount reports becomes the empty view.
		if (isEmpty())
			return getEmptyView(parent);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_order, null);

			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Order order = orders.get(position);
		setData(position, holder, order);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Order order) {

		holder.nickname.setText(order.getBuy_nickname());
		holder.regdate.setText(order.getRegdate());
		String regdate = order.getRegdate();
		// The formatted date, as two-digit year/month/day, replaces the raw text set just above.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "yy/MM/dd"));
		// The order number is the three trade-number parts shown as one string.
		holder.orderid.setText(order.getTrade_no1() + order.getTrade_no2() + order.getTrade_no3());
		
		
		String remind = order.getRemind();
		// Only an order of status "0" not yet reminded can be reminded; every other order shows the
		// button disabled, so a recycled row never keeps an earlier order's state.
		if(order.getStatus().equals("0")){
			if("0".equals(remind) && !reminded.contains(order.getId())){
				holder.button.setEnabled(true);
				holder.button.setText("提醒");
				holder.button.setTag(order);
				// Only this branch tags the button with its order; the other branches disable it.
				holder.button.setOnClickListener(this);
			}
			else {
				holder.button.setEnabled(false);
				holder.button.setText("已提醒");
			}
		}
		else {
			holder.button.setEnabled(false);
			holder.button.setText("已提醒");
		}
		
		// The row carries its order on the plain tag, while the holder sits under TAG_VIEWHOLDER,
		// so the two do not collide.
		holder.allitem.setTag(order);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {

		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
		holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
		holder.button = (Button) convertView.findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		// The button and the row both carry the order as their plain tag, so one cast serves
		// either case.
		order = (Order) v.getTag();
		switch (v.getId()) {
		case R.id.button:
			// The request is sent without waiting for a reply, and the button is switched off at
			// once.
			netWorker.accountRemind(order.getId());
			reminded.add(order.getId());
			((Button) v).setEnabled(false);
			((Button) v).setText("已提醒");
			break;
		case R.id.allitem:
			 Intent it = new Intent(mContext, OrderDetailIforActivity.class);
			 it.putExtra("order", order);
			 // The detail screen gets the order's own status string.
			 it.putExtra("status", order.getStatus());
			 mContext.startActivity(it);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so nothing else reacts to it.
		return true;
	}

	public void showLongDialog() {
	}

	private static class ViewHolder {
		private TextView regdate;
		private TextView orderid;
		private TextView nickname;
		private Button button;
		private View allitem;
	}
}
