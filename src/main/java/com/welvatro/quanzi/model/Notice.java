/*
 * Holds one notice, read from JSON as strings: related id and type, type name, viewed state,
 * sender nickname and avatar, content and date. A null JSON object leaves all nine fields null,
 * and a JSONException is rethrown as DataParseException. Each parsed notice is logged through
 * toString. looktype is the only field that can change after construction, through setLooktype, so
 * a screen can update the viewed state locally.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * User notice parsed from JSON.
 */
public class Notice extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// id
	private String keyid;// 关联id
	private String keytype;// 关联类型
	private String typename;// 类型名
	private String looktype;// 查看状态
	private String nickname;// 发送人昵称
	private String avatar;// 发送人头像
	private String content;// 内容
	private String regdate;// 日期

	public Notice(JSONObject jsonObject) throws DataParseException {
		// When the argument is null no field is read and nothing is logged.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				keyid = get(jsonObject, "keyid");
				keytype = get(jsonObject, "keytype");
				typename = get(jsonObject, "typename");
				looktype = get(jsonObject, "looktype");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");

				// Logging runs only after all nine reads succeed.
				log_i(toString());
			} catch (JSONException e) {
				// The JSONException becomes the cause of the DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Notice [id=" + id
				+ ", keyid=" + keyid
				+ ", keytype=" + keytype
				+ ", typename=" + typename
				+ ", looktype=" + looktype
				+ ", nickname=" + nickname
				+ ", avatar=" + avatar
				+ ", content=" + content
				+ ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getTypename() {
		return typename;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	/**
	 * This is the only setter, and it changes just the local copy.
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

}
