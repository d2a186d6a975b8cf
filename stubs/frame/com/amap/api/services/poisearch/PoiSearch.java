// Stand-in for the amap map-search SDK (its POI search needs its maker's servers): searches the places in the data file /amap_pois.json by keyword, in a city when one is given.
package com.amap.api.services.poisearch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

public class PoiSearch {
	/** rCode when the data could not be read */
	private static final int ERROR_IO = 27;

	private Query query;
	private OnPoiSearchListener listener;

	/**
	 * The context is not kept or used by this stub, whereas the real SDK needs it to reach its
	 * servers.
	 */
	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Searches on a background thread and answers on the main thread. */
	public void searchPOIAsyn() {
		final Query q = query;
		final OnPoiSearchListener l = listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				PoiResult result = null;
				int rCode = 0;
				try {
					result = search(q);
				} catch (Exception e) {
					rCode = ERROR_IO;
				}
				final PoiResult r = result;
				final int c = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (l != null)
							l.onPoiSearched(r, c);
					}
				});
			}
		}.start();
	}

	private static PoiResult search(Query q) throws Exception {
		InputStream in = PoiSearch.class.getResourceAsStream("/amap_pois.json");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		JSONArray all = new JSONArray(bytes.toString("UTF-8"));
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		ArrayList<SuggestionCity> cities = new ArrayList<SuggestionCity>();
		ArrayList<String> cityNames = new ArrayList<String>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject poi = all.getJSONObject(i);
			String title = poi.getString("title");
			String city = poi.getString("city");
			// Matching here is a plain substring test of the keyword on title or address, whereas
			// the real SDK leaves matching and order to its servers.
			if (!title.contains(q.keyword) && !poi.getString("address").contains(q.keyword))
				continue;
			if (q.city.length() == 0 || city.contains(q.city))
				found.add(new PoiItem(title, new LatLonPoint(poi.getDouble("lat"),
						poi.getDouble("lng"))));
			else if (!cityNames.contains(city)) {
				cityNames.add(city);
				cities.add(new SuggestionCity(city, poi.getString("citycode"), poi
						.getString("adcode")));
			}
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = q.pageNum * q.pageSize; i < found.size() && i < (q.pageNum + 1) * q.pageSize; i++)
			page.add(found.get(i));
		return new PoiResult(q, page, found.isEmpty() ? cities : new ArrayList<SuggestionCity>());
	}

	/** What to search: keyword, place type (not used by this stand-in) and city ("" = everywhere). */
	public static class Query {
		private String keyword;
		private String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String ctgr, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
