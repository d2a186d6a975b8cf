/*
 * Lists place-search results by title and returns the tapped place to the screen that opened
 * MapSearchActivity. The list strs gives the row texts and the list poiItems gives the matching
 * PoiItem at the same index, so the two lists must line up. Tapping a row sets RESULT_OK with
 * "lng", "lat" and "address" extras, then closes the search screen.
 */
package com.welvatro.quanzi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.MapSearchActivity;

import java.util.List;

/**
 * 地点搜索结果：点一条把它的名称和经纬度（"address"、"lng"、"lat"）返回给打开搜索的界面。
 */
public class SearchHistoryAdapter extends HemaAdapter implements View.OnClickListener {
	private MapSearchActivity activity;
	private List<String> strs;
	private List<PoiItem> poiItems;

	public SearchHistoryAdapter(MapSearchActivity activity, List<String> strs, List<PoiItem> poiItems) {
		super(activity);
		this.activity = activity;
		this.strs = strs;
		this.poiItems = poiItems;
	}

	@Override
	public int getCount() {
		// The row count comes from strs alone, so poiItems must have at least as many entries or
		// getView will fail at the last rows.
		return strs.size();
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
		textView.setText(strs.get(position));
		textView.setTag(poiItems.get(position));
		textView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		PoiItem item = (PoiItem) v.getTag();
		Intent it = new Intent();
		// Longitude and latitude are sent as strings made with String.valueOf from the PoiItem's
		// point, so the receiving screen reads them back as strings.
		it.putExtra("lng", String.valueOf(item.getLatLonPoint().getLongitude()));
		it.putExtra("lat", String.valueOf(item.getLatLonPoint().getLatitude()));
		it.putExtra("address", item.getTitle());
		activity.setResult(MapSearchActivity.RESULT_OK, it);
		// The result is set before the screen closes, and the close passes the two animation
		// resources.
		activity.finish(R.anim.none, R.anim.bottom_out);
	}
}
