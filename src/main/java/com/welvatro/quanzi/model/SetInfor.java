/*
 * Holds one settings record parsed from JSON strings, covering location and coordinates, contact
 * details, three keyword slots, and values named auto, times, silver and is_edit. The constructor
 * reads each field by key with the inherited get and passes the toString text to log_i. Fields are
 * then read-only through getters.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 设置
 */
public class SetInfor extends XtomObject implements Serializable{
	/**
	 * Unlike the other model classes, which use 1L, this class declares its own long serialization
	 * id; it must stay the same for previously serialized SetInfor objects to deserialize.
	 */
	private static final long serialVersionUID=7754341998078814777L;
	
	private String id;
	private String client_id;
	private String typename;
	private String location;
	private String lng;
	private String lat;
	private String mobile;
	private String address;
	private String time;
	private String keyword1;
	private String keyword2;
	private String keyword3;
	private String auto;
	private String times;
	private String silver;
	private String distance;
	private String is_edit;
	/**
	 * A null dataJson leaves every field null. A failed lookup stops parsing and is rethrown as
	 * DataParseException, so no partly filled settings object is returned.
	 */
	public SetInfor(JSONObject dataJson) throws DataParseException {
		super();
		if(null!=dataJson){
			// 解析
			try {
				this.id=get(dataJson,"id");
				this.client_id=get(dataJson,"client_id");
				this.typename=get(dataJson,"typename");
				this.location=get(dataJson, "location");
				this.lng=get(dataJson,"lng");
				this.lat=get(dataJson,"lat");
				this.mobile=get(dataJson,"mobile");
				this.address=get(dataJson,"address");
				this.time=get(dataJson,"time");
				// The keywords are three fixed slots rather than a list; each is filled
				// independently from its own key.
				this.keyword1=get(dataJson,"keyword1");
				this.keyword2=get(dataJson,"keyword2");
				this.keyword3=get(dataJson,"keyword3");
				this.auto=get(dataJson,"auto");
				this.times=get(dataJson,"times");
				this.silver=get(dataJson,"silver");
				this.distance=get(dataJson,"distance");
				this.is_edit=get(dataJson,"is_edit");
				// Logged only after all lookups succeed.
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}  
	}
	@Override
	public String toString() {
		return "SetInfor [id=" + id + ", client_id=" + client_id + ", typename="
				+ typename + ", location=" + location + ", lng=" + lng
				+ ", lat=" + lat + ", mobile=" + mobile + ", address="
				+ address + ", time=" + time + ", keyword1=" + keyword1
				+ ", keyword2=" + keyword2 + ", keyword3=" + keyword3
				+ ", auto=" + auto + ", times=" + times + ", silver=" + silver
				+ ", distance=" + distance + ", is_edit=" + is_edit + "]";
	}
	public String getId() {
		return id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getTypename() {
		return typename;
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
	public String getMobile() {
		return mobile;
	}
	public String getAddress() {
		return address;
	}
	public String getTime() {
		return time;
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
	public String getAuto() {
		return auto;
	}
	public String getTimes() {
		return times;
	}
	public String getSilver() {
		return silver;
	}
	public String getDistance() {
		return distance;
	}
	/**
	 * Returned as the raw string; any comparison against a flag value is left to the caller.
	 */
	public String getIs_edit() {
		return is_edit;
	}
	
}
