// Stand-in for the amap map-search SDK (its POI search needs its maker's servers): one place found.
package com.amap.api.services.core;

public class PoiItem {
	private String title;
	private LatLonPoint latLonPoint;

	public PoiItem(String title, LatLonPoint latLonPoint) {
		this.title = title;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
