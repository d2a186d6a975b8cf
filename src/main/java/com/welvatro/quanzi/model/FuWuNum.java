/*
 * Parses a service-count record from JSON into an id plus total, remaining and booked counts, all
 * kept as strings. A null object leaves them null, and a JSONException is rethrown as
 * DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FuWuNum extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//id 是 整数
	/**
	 * The three counts are stored as received; nothing here converts them to numbers or checks
	 * them against each other.
	 */
	private String totalcount;// 总次数  是  整数
	private String remaincount;// 可预约次数  是  整数
	private String saled;// 已预约数  是  整数

	public FuWuNum(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				totalcount = get(jsonObject, "totalcount");
				remaincount = get(jsonObject, "remaincount");
				saled = get(jsonObject, "saled");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FuWuNum [id=" + id + ", totalcount=" + totalcount
				+ ", remaincount=" + remaincount + ", saled=" + saled + "]";
	}

	public String getId() {
		return id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getSaled() {
		return saled;
	}

	

	
}
