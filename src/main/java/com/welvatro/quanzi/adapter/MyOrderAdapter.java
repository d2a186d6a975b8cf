/*
 * Binds orders into listitem_myorderlist rows, each naming the other party of the order, and opens
 * a detail screen when a row is tapped. The position and status given to the constructor are fixed
 * for the adapter's life: they pick the detail screen and the status extra for every row, rather
 * than anything read from the order. A null or empty list still counts as one row, and getView
 * returns the empty view for it. The current user is read from QuanziApplication on each bind and
 * each click to decide whether that user is the buyer.
 */
package com.welvatro.quanzi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.MyOrderDetailIforActivity;
import com.welvatro.quanzi.activity.OrderDetailIforActivity;
import com.welvatro.quanzi.activity.QianzhuangOrderDetailIforActivity;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class MyOrderAdapter extends HemaAdapter implements
        View.OnClickListener, View.OnLongClickListener {
    private ArrayList<Order> orders;
    /**
     * Compared with 3 in onClick to choose the detail screen; it is not a row index and is
     * shadowed inside getView by the parameter of the same name.
     */
    private int position;
    /**
     * Sent as the status extra for every row instead of each order's own status.
     */
    private String status;
    private User user;
    public Order order;

    public MyOrderAdapter(BaseActivity mContext, ArrayList<Order> orders, int position, String status) {
        super(mContext);
        this.orders = orders;
        this.position = position;
        this.status = status;
    }

    @Override
    public int getCount() {
        // Never returns 0: an empty or null list still gives one row so getView can show the empty
        // view, e.g. 0 orders gives 1 and 5 orders gives 5.
        int count = orders == null ? 0 : orders.size();
        return count == 0 ? 1 : orders.size();
    }

    public boolean isEmpty() {
        return (orders == null ? 0 : orders.size()) == 0;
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
        // Must come first, because with an empty list position 0 has no order and orders.get(0)
        // would throw.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_myorderlist, null);
            holder = new ViewHolder();
            findView(convertView, holder);
            // Kept under a keyed tag so a recycled row reads its holder back instead of searching
            // the view tree again.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }
        Order order = orders.get(position);
        setData(position, holder, order);
        return convertView;
    }

    /**
     * If the current user is the buyer, the row shows the seller's nickname with the seller label;
     * otherwise it shows the buyer's nickname with the buyer label.
     */
    private void setData(int position, ViewHolder holder, Order order) {
        user = QuanziApplication.getInstance().getCurrentUser();
        if (user.getId().equals(order.getBuy_id())) {
            holder.nickname.setText(order.getSale_nickname());
            holder.type.setText("卖家：");
        } else {
            holder.nickname.setText(order.getBuy_nickname());
            holder.type.setText("买家：");
        }
        holder.regdate.setText(order.getRegdate());
        String regdate = order.getRegdate();
        // Replaces the raw date set just above with the date formatted as yy-MM-dd HH:mm.
        holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "yy-MM-dd HH:mm"));
        holder.orderid1.setText(order.getTrade_no1());
        holder.orderid2.setText(order.getTrade_no2());
        holder.orderid3.setText(order.getTrade_no3());
        // The order goes on allitem as its plain tag, with this adapter as listener, so onClick
        // gets the order without needing the row position.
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
        holder.type = (TextView) convertView.findViewById(R.id.maijia);
    }

    private static class ViewHolder {
        TextView nickname, regdate, orderid1, orderid2, orderid3, type;
        View allitem;
    }

    public void showLongDialog() {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so it does nothing else and no click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        order = (Order) v.getTag();
        user = QuanziApplication.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.allitem:
                // This reads the constructor field, so when it is 3 every row opens
                // QianzhuangOrderDetailIforActivity; otherwise the buyer check below decides.
                if (position == 3) {
                    Intent it = new Intent(mContext, QianzhuangOrderDetailIforActivity.class);
                    it.putExtra("id", order.getId());
                    it.putExtra("status", status);
                    mContext.startActivity(it);
                } else {
                    // Only when the current user is the buyer is the whole Order passed as well;
                    // every branch sends the constructor's status, not the order's.
                    if (user.getId().equals(order.getBuy_id())) {
                        Intent it = new Intent(mContext, MyOrderDetailIforActivity.class);
                        it.putExtra("order", order);
                        it.putExtra("id", order.getId());
                        it.putExtra("status", status);
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext, OrderDetailIforActivity.class);
                        it.putExtra("id", order.getId());
                        it.putExtra("status", status);
                        mContext.startActivity(it);
                    }
                }
                break;

            default:
                break;
        }
    }

}
