/*
 * Binds a list of orders into listitem_myorderlist rows and opens a detail screen when a row is
 * tapped. When the list is null or empty, the adapter reports one row, and getView returns the
 * framework's empty view for that row instead of an order row. Each bound row names the other
 * party of the order, so the current user is fetched from QuanziApplication on every bind and
 * every click and compared with the order's buyer id. The tapped view carries its Order as a tag,
 * and the screen to open is chosen from the order's own type name, with the order's own status
 * sent along.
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

public class MyOrder2Adapter extends HemaAdapter implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * The caller's list itself, not a copy, so later changes to it are what getCount and getView
     * read; null is treated as empty.
     */
    private ArrayList<Order> orders;
    private User user;
    /**
     * Last order clicked, set in onClick from the tapped view's tag; it is public, so it can be
     * read from outside after a click.
     */
    public Order order;

    public MyOrder2Adapter(BaseActivity mContext, ArrayList<Order> orders) {
        super(mContext);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // Never returns 0: an empty or null list still gives one row so getView can show the empty
        // view, e.g. 0 orders gives 1 and 4 orders gives 4.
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
        // gets the order without needing the position.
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
        // Only allitem gets this listener, so the tag here is the Order that setData put there.
        order = (Order) v.getTag();
        user = QuanziApplication.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.allitem:
                // Orders with type name 钱庄 open QianzhuangOrderDetailIforActivity whatever the
                // user's role; all other orders go by the buyer check below. Every branch passes
                // the order's id and status.
                if (order.getTypename().equals("钱庄")) {
                    Intent it = new Intent(mContext, QianzhuangOrderDetailIforActivity.class);
                    it.putExtra("id", order.getId());
                    it.putExtra("status", order.getStatus());
                    mContext.startActivity(it);
                } else {
                    // Only when the current user is the buyer is the whole Order passed as well.
                    if (user.getId().equals(order.getBuy_id())) {
                        Intent it = new Intent(mContext, MyOrderDetailIforActivity.class);
                        it.putExtra("order", order);
                        it.putExtra("id", order.getId());
                        it.putExtra("status", order.getStatus());
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext, OrderDetailIforActivity.class);
                        it.putExtra("id", order.getId());
                        it.putExtra("status", order.getStatus());
                        mContext.startActivity(it);
                    }
                }
                break;

            default:
                break;
        }
    }

}
