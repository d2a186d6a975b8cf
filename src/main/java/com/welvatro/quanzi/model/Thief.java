/*
 * Holds seven string settings parsed from JSON: two number fields, a shake value, three contact
 * slots and a ring value. The constructor fills them by key with the inherited get, passes the
 * toString text to log_i, and rethrows JSON errors as DataParseException; getters then return the
 * values unchanged.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 防盗器信息
 */
public class Thief extends XtomObject implements Serializable{
	/**
	 * Unlike most of the other model classes, no static accessor exposes this id.
	 */
	private static final long serialVersionUID = 1L;
	private String last_num;
	private String shake_num;
	private String thief_shake;
	private String thief_contact1;
	private String thief_contact2;
	private String thief_contact3;
	private String thief_ring;
	/**
	 * With null input, all seven fields stay null and no exception is thrown.
	 */
	public Thief(JSONObject dataJson) throws DataParseException {
		super();
		if(null!=dataJson){
			// 解析
			try {
				this.last_num=get(dataJson, "last_num");
				this.shake_num=get(dataJson, "shake_num");
				this.thief_shake=get(dataJson, "thief_shake");
				// The three contacts are separate slots, each read from its own key and returned
				// unchanged.
				this.thief_contact1=get(dataJson, "thief_contact1");
				this.thief_contact2=get(dataJson, "thief_contact2");
				this.thief_contact3=get(dataJson, "thief_contact3");
				this.thief_ring=get(dataJson, "thief_ring");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}  
	}
	@Override
	public String toString() {
		return "Thief [last_num=" + last_num + ", shake_num=" + shake_num
				+ ", thief_shake=" + thief_shake + ", thief_contact1="
				+ thief_contact1 + ", thief_contact2=" + thief_contact2
				+ ", thief_contact3=" + thief_contact3 + ", thief_ring="
				+ thief_ring + "]";
	}
	public String getLast_num() {
		return last_num;
	}
	public String getShake_num() {
		return shake_num;
	}
	public String getThief_shake() {
		return thief_shake;
	}
	public String getThief_contact1() {
		return thief_contact1;
	}
	public String getThief_contact2() {
		return thief_contact2;
	}
	public String getThief_contact3() {
		return thief_contact3;
	}
	public String getThief_ring() {
		return thief_ring;
	}
	

}
