/*
 * Shows saved place-search keywords and adds a final row that clears them all, forwarding each tap
 * to MapSearchActivity. A row's tag is its keyword, and the clear row's tag is null. onClick uses
 * that difference to choose between searching the keyword again and clearing the history.
 */
package com.welvatro.quanzi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.MapSearchActivity;

import java.util.ArrayList;

/**
 * 地点搜索的历史记录：点一条按它搜索，最后一行清空历史记录。
 */
public class SearchHistoryActivityAdapter extends HemaAdapter implements View.OnClickListener {
	private MapSearchActivity activity;
	private ArrayList<String> strs;

	public SearchHistoryActivityAdapter(MapSearchActivity activity, ArrayList<String> strs) {
		super(activity);
		this.activity = activity;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// 有记录时多一行"清空历史记录"
		return strs.size() == 0 ? 0 : strs.size() + 1;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_searchhistory, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		if (position == strs.size()) {
			textView.setText("清空历史记录");
			// The tag must be reset to null because a recycled view may still carry an old
			// keyword. Without this reset, tapping the clear row would search for that old
			// keyword.
			textView.setTag(null);
		} else {
			textView.setText(strs.get(position));
			textView.setTag(strs.get(position));
		}
		textView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String str = (String) v.getTag();
		if (str == null) {
			activity.Clear_HistoryList();
		} else {
			// The keyword is passed to select_search_str with false as the second argument.
			activity.select_search_str(str, false);
		}
	}
}
