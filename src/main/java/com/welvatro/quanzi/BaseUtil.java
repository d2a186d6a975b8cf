/*
 * Stateless static helpers that screens share for logout, time display, list-failure handling and
 * distance.
 */
package com.welvatro.quanzi;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 常用工具
 */
public class BaseUtil {
	private static final double EARTH_RADIUS = 6378.137;// 地球半径 km

	/**
	 * 退出登录：清除内存中的当前用户
	 */
	public static void clientLoginout(Context context) {
		((QuanziApplication) context.getApplicationContext()).setUser(null);
	}

	/**
	 * 保存的推送时间"HH:mm:ss"只显示时和分，如"07:15:00"显示为"07:15"
	 */
	public static String hourMinute(String time) {
		// Only a complete string of three colon-separated digit groups is shortened: "12:30" and
		// "7:05:00 pm" come back unchanged, and null stays null.
		return time == null ? null : time.replaceFirst("^(\\d+:\\d+):\\d+$", "$1");
	}

	/**
	 * 列表请求失败：第"0"页结束刷新，其余页结束加载更多；加载更多失败时返回true，调用者把页码退回一页，重试时再取这一页
	 */
	public static boolean listFailed(XtomRefreshLoadmoreLayout layout, HemaNetTask netTask) {
		// The page is read back from the request's own parameters. A request with no "page" entry
		// counts as load-more and returns true.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			return false;
		}
		layout.loadmoreFailed();
		return true;
	}

	/**
	 * 两个经纬度之间的球面距离，单位 km，保留两位小数
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle between the two points in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Rounds to hundredths. One degree of latitude apart at equal longitude gives s ≈
		// 0.0174533, times 6378.137 ≈ 111.3195, and round(11131.95) / 100.0 = 111.32.
		return Math.round(s * EARTH_RADIUS * 100) / 100.0;
	}
}
