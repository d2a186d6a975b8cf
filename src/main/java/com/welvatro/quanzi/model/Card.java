/*
 * Builds a business-card record from a JSON object by copying seventeen string fields, each under
 * the JSON key of the same name except publicd. A null object skips parsing and leaves every field
 * null, and any JSONException is rethrown wrapped in DataParseException. After parsing, the whole
 * card is passed to log_i. Fields are read through getters, and loveflag is the only one with a
 * setter, so it is the only field that can change after construction.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Card extends XtomObject implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 lets serialized cards still deserialize after class changes
	 * that Java serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//id  是 整数
	private String client_id;//用户id  是  整数
	private String avatar;//  头像小图  是    string
	private String avatarbig;//  头像大图 
	private String name;//  真实姓名  是  string  
	private String mobile;//  联系电话  是 
	private String email;//  电子邮箱  是 
	private String company;//  名片人所在公司  是 
	private String post;//  名片人服务公司  是 
	private String product;//  名片人服务产品  是 
	private String keyword1;//   名片人关键字  是 
	private String keyword2;//  名片人关键字  是 
	private String keyword3;
	/**
	 * Filled from the JSON key "public", which is a reserved word in Java and cannot be used as a
	 * field name.
	 */
	private String publicd;//  可见性  0成员  1好友  2个人
	private String qrcode;
	private String regdate;//  日期  时间值
	private String loveflag;//  是否被赞  0 否1 是
	/**
	 * If any key fails to parse, the constructor throws, and no partly filled card reaches the
	 * caller.
	 */
	public Card(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				avatar = get(jsonObject, "avatar");
				avatarbig = get(jsonObject, "avatarbig");
				name = get(jsonObject, "name");
				mobile = get(jsonObject, "mobile");
				email = get(jsonObject, "email");
				company = get(jsonObject, "company");
				post = get(jsonObject, "post");
				product = get(jsonObject, "product");
				keyword1 = get(jsonObject, "keyword1");
				keyword2 = get(jsonObject, "keyword2");
				keyword3 = get(jsonObject, "keyword3");
				publicd = get(jsonObject, "public");
				qrcode = get(jsonObject, "qrcode");
				regdate = get(jsonObject, "regdate");
				loveflag = get(jsonObject, "loveflag");

				// The full toString text, including mobile and email, is passed to log_i.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Card [id=" + id + ", client_id=" + client_id + ", avatar="
				+ avatar + ", avatarbig=" + avatarbig + ", name=" + name
				+ ", mobile=" + mobile + ", email=" + email + ", company="
				+ company + ", post=" + post + ", product=" + product
				+ ", keyword1=" + keyword1 + ", keyword2=" + keyword2
				+ ", keyword3=" + keyword3 + ", publicd=" + publicd
				+ ", qrcode=" + qrcode + ", regdate=" + regdate + ", loveflag="
				+ loveflag + "]";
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

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getCompany() {
		return company;
	}

	public String getPost() {
		return post;
	}

	public String getProduct() {
		return product;
	}

	public String getKeyword1() {
		return keyword1;
	}

	public String getKeyword2() {
		return keyword2;
	}

	public String getKeyword3() {
		return keyword3;
	}

	public String getPublicd() {
		return publicd;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLoveflag() {
		return loveflag;
	}

	/**
	 * This is the only mutator, so a card's like state can be updated without parsing it again.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

}
