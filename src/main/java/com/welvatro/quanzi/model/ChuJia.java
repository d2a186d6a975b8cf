/*
 * Parses one bid from a JSON object into six string fields: the ids of the bid, the bidder and the
 * listing, plus the nickname, the price and the time. A null object leaves every field null. A
 * JSONException surfaces as DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ChuJia extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 出价id 是 string
	private String client_id;// 用户id 是 整数
	private String nickname;// 用户昵称 是 string
	private String blog_id;// 二手信息id 是 整数
	/**
	 * The price stays a string exactly as received, so any arithmetic needs a numeric parse by the
	 * caller.
	 */
	private String price;// 出价价格 是 string
	private String regdate;// 出价时间 是 日期 时间值

	public ChuJia(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				blog_id = get(jsonObject, "blog_id");
				price = get(jsonObject, "price");
				regdate = get(jsonObject, "regdate");

				// Logging runs only after all six fields are set, so the logged line shows the
				// complete bid.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ChuJia [id=" + id + ", client_id=" + client_id + ", nickname="
				+ nickname + ", blog_id=" + blog_id + ", price=" + price
				+ ", regdate=" + regdate + "]";
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public String getPrice() {
		return price;
	}

	public String getRegdate() {
		return regdate;
	}

}
