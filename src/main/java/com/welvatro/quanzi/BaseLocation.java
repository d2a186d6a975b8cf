/*
 * Reads the last known fix from every enabled provider, keeps the newest by timestamp, and stores
 * its latitude and longitude as strings in shared preferences. It never requests fresh location
 * updates.
 */
package com.welvatro.quanzi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 定位：取系统最近一次的位置，保存为 "lat"/"lng"
 */
public class BaseLocation {
	private static BaseLocation instance;

	public static BaseLocation getInstance() {
		if (instance == null)
			instance = new BaseLocation();
		return instance;
	}

	public void startLocation() {
		Context context = QuanziApplication.getInstance();
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// If a SecurityException stops the loop, any fix found before it is still saved below.
			// With no fix at all nothing is written, and earlier "lat"/"lng" values stay as they
			// were.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null
						&& (last == null || location.getTime() > last.getTime()))
					last = location;
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		if (last != null) {
			XtomSharedPreferencesUtil.save(context, "lat", String.valueOf(last.getLatitude()));
			XtomSharedPreferencesUtil.save(context, "lng", String.valueOf(last.getLongitude()));
		}
	}
}
