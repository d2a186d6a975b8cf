/*
 * Holds one saved address (id, location text, longitude and latitude), read as strings from a JSON
 * object. A null JSON object leaves every field null. A JSONException thrown while reading is
 * rethrown as DataParseException. Each parsed object is logged through log_i using toString.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Saved address parsed from JSON.
 */
public class Address extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// id
	private String location;// 地址
	private String lng;// 经度
	private String lat;// 纬度

	public Address(JSONObject jsonObject) throws DataParseException {
		// With a null argument nothing is read or logged, and all getters return null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				location = get(jsonObject, "location");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");

				log_i(toString());
			} catch (JSONException e) {
				// The JSONException is wrapped as the cause, so callers only need to handle
				// DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Address [id=" + id
				+ ", location=" + location
				+ ", lng=" + lng
				+ ", lat=" + lat + "]";
	}

	public String getId() {
		return id;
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

}
