/*
 * Parses a user profile from JSON into nine string fields, which are exposed only through getters,
 * so the profile is fixed once constructed. A null object skips parsing and leaves all fields
 * null. A JSONException is rethrown wrapped in DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Client extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String client_id;//用户id  是  整数
	private String nickname;// 昵称  是  string
	private String charindex;// 字符索引  
	private String avatar;// 头像  
	private String sex;//   0未知 1男，2女
	private String district_name;// 　公司所在区域 
	private String selfsign;// 　个性签名
	/**
	 * Longitude and latitude are kept as text, so callers must convert them before doing distance
	 * math, and a blank value will fail a numeric parse.
	 */
	private String lng;//　 　经度 　
	private String lat;//纬度
	public Client(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				charindex = get(jsonObject, "charindex");
				avatar = get(jsonObject, "avatar");
				sex = get(jsonObject, "sex");
				district_name = get(jsonObject, "district_name");
				selfsign = get(jsonObject, "selfsign");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");

				// The profile is logged only after every field has been read without error.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Client [client_id=" + client_id + ", nickname=" + nickname
				+ ", charindex=" + charindex + ", avatar=" + avatar + ", sex="
				+ sex + ", district_name=" + district_name + ", selfsign="
				+ selfsign + ", lng=" + lng + ", lat=" + lat + "]";
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	

	
}
