/*
 * Holds one reply's id, author nickname, content and date, read from JSON as strings. ReplyAdapter
 * shows these values and formats regdate for display. A null JSON object leaves all fields null. A
 * JSONException is rethrown as DataParseException. Each parsed reply is logged through toString.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Forum reply parsed from JSON.
 */
public class Reply extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 回复id
	private String nickname;// 回复人昵称
	private String content;// 内容
	/**
	 * The raw date string is kept as read and only formatted for display by ReplyAdapter.
	 */
	private String regdate;// 日期

	public Reply(JSONObject jsonObject) throws DataParseException {
		// With a null argument no field is set, and nothing is logged.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				nickname = get(jsonObject, "nickname");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Reply [id=" + id
				+ ", nickname=" + nickname
				+ ", content=" + content
				+ ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

}
