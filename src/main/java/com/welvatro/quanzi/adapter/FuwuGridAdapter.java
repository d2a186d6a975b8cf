/*
 * Shows a grid of total numbered slots, where the first buynum are shown as taken and the rest can
 * be toggled by tapping. The selected array keeps a 0 or 1 flag per slot index, and mybuy counts
 * the slots currently selected, so a host can read how many were picked. setData draws each cell
 * from these flags on every bind, and onClick flips a flag, adjusts mybuy and updates the tapped
 * cell's views at once. The holder and the slot position are attached to each tappable cell as
 * tags so onClick can find both.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

public class FuwuGridAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Indexed by grid position; 1 means the slot is selected, 0 that it is not.
	 */
	private int[] selected;
	private int total;
	/**
	 * Goes up when a slot is selected and down when one is deselected, so it matches the count of
	 * 1s in selected.
	 */
	public int mybuy = 0;
	public int i = 0;
	private Context mContext;
	private int buynum;

	public FuwuGridAdapter(BaseActivity mContext, int total, int buynum) {
		super(mContext);
		this.mContext = mContext;
		this.total = total;
		this.buynum = buynum;
		// One flag per slot, all 0 at first; a negative total would throw
		// NegativeArraySizeException here.
		selected = new int[total];
	}

	@Override
	public int getCount() {
		// The count is total itself, with no placeholder row for zero.
		return total;
	}

	@Override
	public boolean isEmpty() {
		return total == 0;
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
						R.layout.griditem_fuwu, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setData(position, holder);
		}
		return convertView;
	}

	private void setData(int position, ViewHolder holder) {
		// With buynum 3, positions 0, 1 and 2 show the taken marker and are disabled.
		if (position<buynum) {
			holder.textView1.setVisibility(View.VISIBLE);
			holder.textView2.setVisibility(View.INVISIBLE);
			holder.textView3.setVisibility(View.VISIBLE);
			// A recycled cell may keep an older listener, but a disabled view delivers no clicks.
			holder.view.setEnabled(false);
		}else {
			holder.textView1.setVisibility(View.VISIBLE);
			// The selected marker follows the slot's stored flag, since the cell may be recycled.
			holder.textView2.setVisibility(selected[position] == 1 ? View.VISIBLE : View.GONE);
			holder.textView3.setVisibility(View.GONE);
			// The holder and the position are stored under separate keys so onClick can update
			// this cell and the matching flag.
			holder.view.setTag(R.id.allitem, holder);
			holder.view.setTag(R.id.TAG, String.valueOf(position));
			holder.view.setEnabled(true);
			holder.view.setOnClickListener(this);
		}

		// Slots are numbered from 1: position 0 shows "1".
		holder.textView1.setText(position + 1 + "");
	}

	private void findView(View view, ViewHolder holder) {
		holder.textView3 = (ImageView) view.findViewById(R.id.text3);
		holder.view = view.findViewById(R.id.allitem);
		holder.textView1 = (TextView) view.findViewById(R.id.text1);
		holder.textView2 = (TextView) view.findViewById(R.id.text2);
	}

	private static class ViewHolder {
		TextView textView1;
		TextView textView2;
		ImageView textView3;
		View view;
	}

	@Override
	public void onClick(View arg0) {
		ViewHolder effectsHolder = (ViewHolder) arg0
				.getTag(R.id.allitem);
		String position = (String) arg0.getTag(R.id.TAG);
		// Turns the position stored as a String in setData back into the slot index.
		int i = Integer.parseInt(position);
		switch (arg0.getId()) {
		case R.id.allitem:
			// toggle selection of this slot
			if (selected[i] == 1) {
				effectsHolder.textView1.setVisibility(View.VISIBLE);
				effectsHolder.textView2.setVisibility(View.INVISIBLE);
				effectsHolder.textView3.setVisibility(View.INVISIBLE);
				// mybuy falls as the slot is cleared, keeping it equal to the number of selected
				// slots.
				mybuy--;
				selected[i] = 0;
			} else {
				effectsHolder.textView1.setVisibility(View.VISIBLE);
				effectsHolder.textView2.setVisibility(View.VISIBLE);
				effectsHolder.textView3.setVisibility(View.INVISIBLE);
				selected[i] = 1;
				mybuy++;
			}
			break;
		}

	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returns false, so long presses are not consumed.
		return false;
	}

}
