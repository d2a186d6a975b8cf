/*
 * Parses a forum post from JSON, copying its text fields and building a list of Image objects from
 * img_array. The raw img_array value is kept as a string next to the parsed list. Unlike the other
 * models, the try wraps the null check, so one catch turns any JSONException, including those from
 * the image loop, into DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Forum extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//微论坛id  是  整数
	private String client_id;// 用户id  是  整数
	private String avatar;//发布人的头像
	private String nickname;//发布人的昵称
	private String title;//   主题 是  string
	private String content;
	private String viewcount;//	查看数
	private String replycount;//	回复数
	private String regdate;//	日期 时间值
	private String img_array;//图片列表 
	/**
	 * The list is created at declaration, so getImages returns an empty list rather than null when
	 * the JSON is null or has no images.
	 */
	private ArrayList<Image> images=new ArrayList<Image>();
	private String form_id;//	主题id 是 整数

	public Forum(JSONObject jsonObject) throws DataParseException {
		
			try {
		if (jsonObject != null) {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				avatar = get(jsonObject, "avatar");
				nickname = get(jsonObject, "nickname");
				title = get(jsonObject, "title");
				content = get(jsonObject, "content");
				viewcount = get(jsonObject, "viewcount");
				replycount = get(jsonObject, "replycount");
				regdate = get(jsonObject, "regdate");
				img_array = get(jsonObject, "img_array");
				// The array is read only when img_array is present, not JSON null, and passes the
				// base class isNull check. For example, a missing key skips the loop, while an
				// array of two objects adds two Images in order.
				if (!jsonObject.isNull("img_array")
						&& !isNull(jsonObject.getString("img_array"))) {
					// getJSONArray throws JSONException if img_array holds anything other than an
					// array, and that becomes DataParseException.
					JSONArray jsonList = jsonObject.getJSONArray("img_array");
					int size = jsonList.length();
					for (int i = 0; i < size; i++) {
						// Every element must be a JSON object, or getJSONObject throws and the
						// parse fails.
						images.add(new Image(jsonList.getJSONObject(i)));
					}
				}
				form_id = get(jsonObject, "form_id");
				log_i(toString());
		}} catch (JSONException e) {
					throw new DataParseException(e);
				}
	}

	@Override
	public String toString() {
		return "Forum [id=" + id + ", client_id=" + client_id + ", avatar="
				+ avatar + ", nickname=" + nickname + ", title=" + title
				+ ", content=" + content + ", viewcount=" + viewcount
				+ ", replycount=" + replycount + ", regdate=" + regdate
				+ ", img_array=" + img_array + ", images=" + images
				+ ", form_id=" + form_id + "]";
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

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getViewcount() {
		return viewcount;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getImg_array() {
		return img_array;
	}

	public String getForm_id() {
		return form_id;
	}

	/**
	 * This returns the internal list itself, so any change a caller makes to it also changes this
	 * post.
	 */
	public ArrayList<Image> getImages() {
		return images;
	}



	

}
