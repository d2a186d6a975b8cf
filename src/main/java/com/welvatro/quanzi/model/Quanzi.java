/*
 * Holds one circle, read from JSON as strings: id, name, paid and member counts, date, location
 * with longitude and latitude, distance in kilometres, and the membership flag. QuanziAdapter
 * shows the name, member count, location and distance, and it passes the id on when a row is
 * tapped. A null JSON object leaves every field null. A JSONException is rethrown as
 * DataParseException. Each parsed circle is logged through toString.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Circle parsed from JSON.
 */
public class Quanzi extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 圈子id
	private String name;// 圈子名称
	private String pay_count;// 付费人数
	private String member_count;// 成员数
	private String date;// 日期
	private String location;// 地址
	private String lng;// 经度
	private String lat;// 纬度
	/**
	 * The value is kept as received; QuanziAdapter adds the "km" suffix only for display.
	 */
	private String distance;// 距离 km
	/**
	 * The flag stays a string ("0" or "1" per the field note), so callers compare text, not
	 * numbers.
	 */
	private String is_member;// 是否成员 0否 1是

	public Quanzi(JSONObject jsonObject) throws DataParseException {
		// A null argument skips all reads and logging, so every getter returns null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				pay_count = get(jsonObject, "pay_count");
				member_count = get(jsonObject, "member_count");
				date = get(jsonObject, "date");
				location = get(jsonObject, "location");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				distance = get(jsonObject, "distance");
				is_member = get(jsonObject, "is_member");

				log_i(toString());
			} catch (JSONException e) {
				// The JSONException is kept as the cause of the DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Quanzi [id=" + id
				+ ", name=" + name
				+ ", pay_count=" + pay_count
				+ ", member_count=" + member_count
				+ ", date=" + date
				+ ", location=" + location
				+ ", lng=" + lng
				+ ", lat=" + lat
				+ ", distance=" + distance
				+ ", is_member=" + is_member + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPay_count() {
		return pay_count;
	}

	public String getMember_count() {
		return member_count;
	}

	public String getDate() {
		return date;
	}

	public String getLocation() {
		return location;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getDistance() {
		return distance;
	}

	public String getIs_member() {
		return is_member;
	}

}
