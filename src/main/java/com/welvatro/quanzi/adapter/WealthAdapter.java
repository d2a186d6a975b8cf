/*
 * Binds a list of Wealth records to list rows. Each row view is inflated once from
 * listitem_wealth, and its child views are cached in a ViewHolder stored under a keyed tag, so
 * recycled rows skip findViewById. A null or empty list is reported as a single row, which getView
 * turns into the base class empty view. Each row's container carries its record as a tag and sends
 * clicks and long clicks back to this adapter.
 */
package com.welvatro.quanzi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Wealth;

import java.util.ArrayList;

public class WealthAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
	public Wealth record;
	private ArrayList<Wealth> records;

	public WealthAdapter(BaseActivity mContext, ArrayList<Wealth> records) {
		super(mContext);
		this.records = records;
	}

	@Override
	public int getCount() {
		int count = records == null ? 0 : records.size();
		// The empty case still reports one row so the empty view has a slot: a null list gives 0
		// and returns 1, while 3 records return 3.
		return count == 0 ? 1 : records.size();
	}

	@Override
	public boolean isEmpty() {
		int count = records == null ? 0 : records.size();
		return count == 0;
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
		// This check must come before records.get, since the single row reported for an empty list
		// has no record behind it.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_wealth, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is stored under the TAG_VIEWHOLDER key, and the else branch reads it back
			// with the same key when the row is recycled.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
		}
		// The position is in range here because getCount returns exactly records.size() whenever
		// the list is not empty.
		Wealth record = records.get(position);
		setData(position, holder, record);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Wealth record) {
		// The three texts come from getReason, getRegdate and getChg, in that order, whatever the
		// view ids are called.
		holder.nickname.setText(record.getReason());
		holder.regdate.setText(record.getRegdate());
		holder.reason.setText(record.getChg());

		// The record rides on the row container, so onClick gets it from the view without looking
		// up a position.
		holder.allitem.setTag(record);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.reason = (TextView) view.findViewById(R.id.reason);
	}

	private static class ViewHolder {
		View allitem;
		TextView nickname, regdate, reason;
	}

	@Override
	public void onClick(View v) {
		// The last clicked record is kept in the public field record.
		record = (Wealth) v.getTag();
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the row's click listener does not also fire
		// for it.
		return true;
	}

	public void showLongDialog() {
	};
}
