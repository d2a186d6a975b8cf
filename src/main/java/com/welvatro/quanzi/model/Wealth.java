/*
 * Holds one record of five strings parsed from JSON: id, keytype, chg, reason and regdate. Each
 * value is read by key with the inherited get, the toString text goes to log_i, and any
 * JSONException becomes a DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 财富值
 */
public class Wealth extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String keytype;
	private String chg;
	private String reason;
	private String regdate;
	/**
	 * A null dataJson leaves all five fields null.
	 */
	public Wealth(JSONObject dataJson) throws DataParseException {
		super();
		if(null!=dataJson){
			// 解析
			try {
				this.id=get(dataJson, "id");
				this.keytype=get(dataJson, "keytype");
				this.chg=get(dataJson, "chg");
				this.reason=get(dataJson, "reason");
				this.regdate=get(dataJson, "regdate");
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}  
	}
	@Override
	public String toString() {
		return "Wealth [id=" + id + ", keytype=" + keytype + ", chg=" + chg
				+ ", reason=" + reason + ", regdate=" + regdate + "]";
	}
	public String getId() {
		return id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getKeytype() {
		return keytype;
	}
	/**
	 * chg is returned as raw text; a caller treating it as a number must handle null and
	 * non-numeric input.
	 */
	public String getChg() {
		return chg;
	}
	public String getReason() {
		return reason;
	}
	public String getRegdate() {
		return regdate;
	}
	

}
