/*
 * Lists orders like Order2Adapter, but shows the trade number across three text views and lets one
 * status, passed to the constructor, govern every row. With status 0, a row's remind button is
 * live until the order counts as reminded, either by its remind field or through this adapter's
 * reminded list; with status 1 the button is hidden. A button tap reaches its row's holder through
 * a second tag, sends accountRemind and turns the button off. A row tap opens order details with
 * the order and the list-wide status, and long presses are consumed without effect.
 */
package com.welvatro.quanzi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.OrderDetailIforActivity;
import com.welvatro.quanzi.model.Order;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class OrderAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	public Order order;
	private ArrayList<Order> orders;
	private XtomListView listView;
	private BaseNetWorker netWorker;
	/**
	 * 0 or 1 selects the row mode in setData and is sent as text to the detail screen; any other
	 * value leaves the button as last bound.
	 */
	public int status;
	/** Ids of the orders reminded from this list, whose remind field still reads "0". */
	private ArrayList<String> reminded = new ArrayList<String>();

	public OrderAdapter(BaseActivity mContext, ArrayList<Order> orders,
			XtomListView listView, BaseNetWorker netWorker, int status) {
		super(mContext);
		this.orders = orders;
		this.listView = listView;
		this.netWorker = netWorker;
		this.status = status;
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
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "yy/MM/dd"));
		// Each trade-number part gets its own view here.
		holder.orderid1.setText(order.getTrade_no1());
		holder.orderid2.setText(order.getTrade_no2());
		holder.orderid3.setText(order.getTrade_no3());
		
		
		String remind = order.getRemind();
		// With status 0 the button is live only while remind is "0" and the id is not in reminded;
		// for example, remind "0" with an id not yet recorded gives an enabled button.
		if(status == 0){
			if("0".equals(remind) && !reminded.contains(order.getId())){
				holder.button.setEnabled(true);
				holder.button.setText("提醒");
				holder.button.setTag(order);
				// The holder goes on a second, keyed tag so onClick can reach the row's views from
				// the button.
				holder.button.setTag(R.id.TAG, holder);
				holder.button.setOnClickListener(this);
			}
			else {
				holder.button.setEnabled(false);
				holder.button.setText("已提醒");
			}
		}
		// Status 1 both hides and disables the button.
		if(status == 1){
			holder.button.setVisibility(View.INVISIBLE);
			holder.button.setEnabled(false);
			holder.button.setText("已提醒");
		}
		
		holder.allitem.setTag(order);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {

		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
		holder.orderid1 = (TextView) convertView.findViewById(R.id.number1);
		holder.orderid2 = (TextView) convertView.findViewById(R.id.number2);
		holder.orderid3 = (TextView) convertView.findViewById(R.id.number3);
		holder.button = (Button) convertView.findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		order = (Order) v.getTag();
		// Only the remind button carries a holder under TAG; for a row tap this is null and goes
		// unused.
		ViewHolder holder = (ViewHolder) v.getTag(R.id.TAG);
		switch (v.getId()) {
		case R.id.button:
			netWorker.accountRemind(order.getId());
			// The button is disabled right away, without waiting for the request to finish, and
			// the order is remembered as reminded so a rebound row stays disabled.
			reminded.add(order.getId());
			holder.button.setEnabled(false);
			holder.button.setText("已提醒");
			break;
		case R.id.allitem:
			 Intent it = new Intent(mContext, OrderDetailIforActivity.class);
			 it.putExtra("order", order);
			 // The adapter's status, not the order's, is sent as text, so status 1 arrives as "1".
			 it.putExtra("status", String.valueOf(status));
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
		private TextView orderid1;
		private TextView orderid2;
		private TextView orderid3;
		private TextView nickname;
		private Button button;
		private View allitem;
	}
}
