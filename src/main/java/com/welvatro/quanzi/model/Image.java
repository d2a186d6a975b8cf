/*
 * Holds one picture record, read from JSON as strings: id, a small and a large image URL, a type
 * name, content text and a link. A null JSON object leaves all six fields null. A JSONException is
 * rethrown as DataParseException. Every parsed record is logged through log_i using toString, and
 * the object is read-only after construction.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Picture record (banner, goods or forum image) parsed from JSON.
 */
public class Image extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// id
	private String imgurl;// 小图
	private String imgurlbig;// 大图
	private String typename;// 类型
	private String content;// 内容
	private String content_url;// 链接

	public Image(JSONObject jsonObject) throws DataParseException {
		// With a null argument no field is set, so every getter returns null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				typename = get(jsonObject, "typename");
				content = get(jsonObject, "content");
				content_url = get(jsonObject, "content_url");

				// Logging happens only after all six fields have been read, so a failed read is
				// not logged.
				log_i(toString());
			} catch (JSONException e) {
				// Callers only need to handle DataParseException; the original JSONException is
				// kept as its cause.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Image [id=" + id
				+ ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig
				+ ", typename=" + typename
				+ ", content=" + content
				+ ", content_url=" + content_url + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getTypename() {
		return typename;
	}

	public String getContent() {
		return content;
	}

	public String getContent_url() {
		return content_url;
	}

}
