/*
 * Holds one record with shared trade data (type, num, price, location, coordinates, time, trade
 * numbers) and separate buyer and seller profiles, statuses and districts, all parsed from JSON as
 * strings. The constructor reads every value by key through the inherited get, passes the toString
 * text to log_i, and turns any JSONException into DataParseException. Afterwards the fields are
 * only read back through getters.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 订单信息
 */
public class Qianzhuang extends XtomObject implements Serializable{
	/**
	 * Serialization id fixed at 1L; keep it unchanged so previously serialized instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String client_id;
	/**
	 * buy_id is parsed right after client_id, although its getter is the last method in the class.
	 */
	private String buy_id;
	private String type;
	private String num;
	private String price;
	private String location;
	private String lng;
	private String lat;
	private String time;
	/**
	 * status, buy_status and sale_status are three independent strings; none is derived from
	 * another here, so callers decide which one applies.
	 */
	private String status;
	private String buy_status;
	private String sale_status;
	private String buy_date;
	private String trade_no1;
	private String trade_no2;
	private String trade_no3;
	private String sale_avatar;
	private String sale_nickname;
	private String sale_sex;
	private String sale_age;
	private String sale_mobile;
	private String buy_avatar;
	private String buy_nickname;
	private String buy_sex;
	private String buy_age;
	private String buy_mobile;
	/**
	 * distance is taken from the JSON as delivered; this class never computes it from lng and lat.
	 */
	private String distance;
	private String sale_district;
	private String buy_district;

	/**
	 * A null dataJson skips parsing and leaves every field null. Any JSONException stops the
	 * lookups at that key and is rethrown as DataParseException, so the caller gets either a fully
	 * read object or an exception.
	 */
	public Qianzhuang(JSONObject dataJson) throws DataParseException {
		super();
		if (null != dataJson) {
			// 解析
			try {
				this.id = get(dataJson, "id");
				this.client_id=get(dataJson,"client_id");
				this.buy_id=get(dataJson, "buy_id");
				this.type=get(dataJson, "type");
				this.num=get(dataJson, "num");
				this.price=get(dataJson, "price");
				// location is stored separately from lng and lat, and nothing in this class checks
				// that the text and the coordinates agree.
				this.location=get(dataJson, "location");
				this.lng=get(dataJson, "lng");
				this.lat=get(dataJson, "lat");
				this.time=get(dataJson, "time");
				this.status=get(dataJson, "status");
				this.buy_status=get(dataJson, "buy_status");
				this.sale_status=get(dataJson, "sale_status");
				this.buy_date=get(dataJson, "buy_date");
				// The three trade numbers are kept as separate strings with no link between them
				// beyond their names.
				this.trade_no1=get(dataJson, "trade_no1");
				this.trade_no2=get(dataJson, "trade_no2");
				this.trade_no3=get(dataJson, "trade_no3");
				this.sale_avatar=get(dataJson, "sale_avatar");
				this.sale_nickname=get(dataJson, "sale_nickname");
				this.sale_sex=get(dataJson, "sale_sex");
				this.sale_age=get(dataJson, "sale_age");
				this.sale_mobile=get(dataJson, "sale_mobile");
				this.buy_avatar=get(dataJson, "buy_avatar");
				this.buy_nickname=get(dataJson, "buy_nickname");
				this.buy_sex=get(dataJson, "buy_sex");
				this.buy_age=get(dataJson, "buy_age");
				this.buy_mobile=get(dataJson, "buy_mobile");
				this.distance=get(dataJson, "distance");
				this.sale_district=get(dataJson, "sale_district");
				this.buy_district=get(dataJson, "buy_district");
				// Reached only when all 30 lookups succeed, so the log always shows a complete
				// record.
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Lists the fields in the same order the constructor parses them, which makes a log line
		// easy to compare with the JSON keys; unset fields print as "null".
		return "Qianzhuang [id=" + id + ", client_id=" + client_id
				+ ", buy_id=" + buy_id + ", type=" + type + ", num=" + num
				+ ", price=" + price + ", location=" + location + ", lng="
				+ lng + ", lat=" + lat + ", time=" + time + ", status="
				+ status + ", buy_status=" + buy_status + ", sale_status="
				+ sale_status + ", buy_date=" + buy_date + ", trade_no1="
				+ trade_no1 + ", trade_no2=" + trade_no2 + ", trade_no3="
				+ trade_no3 + ", sale_avatar=" + sale_avatar
				+ ", sale_nickname=" + sale_nickname + ", sale_sex=" + sale_sex
				+ ", sale_age=" + sale_age + ", sale_mobile=" + sale_mobile
				+ ", buy_avatar=" + buy_avatar + ", buy_nickname="
				+ buy_nickname + ", buy_sex=" + buy_sex + ", buy_age="
				+ buy_age + ", buy_mobile=" + buy_mobile + ", distance="
				+ distance + ", sale_district=" + sale_district
				+ ", buy_district=" + buy_district + "]";
	}

	/**
	 * Static accessor for the serialization constant; it uses no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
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

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getBuy_status() {
		return buy_status;
	}

	public String getSale_status() {
		return sale_status;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public String getTrade_no1() {
		return trade_no1;
	}

	public String getTrade_no2() {
		return trade_no2;
	}

	public String getTrade_no3() {
		return trade_no3;
	}

	public String getSale_avatar() {
		return sale_avatar;
	}

	public String getSale_nickname() {
		return sale_nickname;
	}

	public String getSale_sex() {
		return sale_sex;
	}

	public String getSale_age() {
		return sale_age;
	}

	public String getSale_mobile() {
		return sale_mobile;
	}

	public String getBuy_avatar() {
		return buy_avatar;
	}

	public String getBuy_nickname() {
		return buy_nickname;
	}

	public String getBuy_sex() {
		return buy_sex;
	}

	public String getBuy_age() {
		return buy_age;
	}

	public String getBuy_mobile() {
		return buy_mobile;
	}

	public String getDistance() {
		return distance;
	}

	public String getSale_district() {
		return sale_district;
	}

	public String getBuy_district() {
		return buy_district;
	}

	/**
	 * Returns the value read from "buy_id", or null when dataJson was null.
	 */
	public String getBuy_id() {
		return buy_id;
	}

	

}
