/*
 * Holds one goods record read from a JSON object as plain strings, so price, counts, distance and
 * coordinates are left unparsed for callers to convert. The constructor fills each field by
 * looking up a key of the same name through the inherited get, then passes the toString text to
 * log_i. After construction the object is read through getters, and loveflag is the only field a
 * setter can change.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 物品信息
 */
public class GoodsInfor extends XtomObject implements Serializable{
	/**
	 * Fixed id for Java serialization; keeping it at 1L lets stored instances still deserialize
	 * after compatible changes such as adding another String field.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String content;
	private String price;
	private String typename;
	private String addayflag;
	private String remaincount;
	/**
	 * Read from the lowercase key "totalcount", while Order reads a camelCase "totalCount";
	 * org.json key lookup is case-sensitive, so the two spellings are not interchangeable.
	 */
	private String totalcount; //总量
	private String loveflag;
	private String lovecount;
	private String replycount;
	private String avatar;
	private String nickname;
	private String sex;
	private String age;
	private String address;
	private String time;
	private String mobile;
	private String status;
	private String orderby;
	private String imgurl;
	private String imgurlbig;
	private String distance;
	private String link;
	private String adtopflag;
	private String sale_id;
	private String owner;
	private String check_date;
	private String deadline;
	private String lng;
	private String lat;
	/**
	 * A null dataJson is accepted: the body is skipped and every field keeps its default null, so
	 * callers must null-check getter results instead of expecting an exception.
	 */
	public GoodsInfor(JSONObject dataJson) throws DataParseException {
		super();
		if(null!=dataJson){
			// 解析
			try{
				// Keys are looked up one at a time; a JSONException from any lookup stops parsing
				// at that line and leaves the later fields unset. Because it is rethrown as
				// DataParseException, the constructor never returns a half-filled object.
				this.id = get(dataJson, "id");
				this.name = get(dataJson, "name");
				this.content = get(dataJson, "content");
				this.price = get(dataJson, "price");
				this.typename = get(dataJson, "typename");
				this.addayflag = get(dataJson, "addayflag");
				this.remaincount = get(dataJson, "remaincount");
				this.totalcount=get(dataJson,"totalcount");
				this.loveflag = get(dataJson, "loveflag");
				this.lovecount = get(dataJson, "lovecount");
				this.replycount=get(dataJson,"replycount");
				this.avatar = get(dataJson, "avatar");
				this.nickname = get(dataJson, "nickname");
				this.sex = get(dataJson, "sex");
				this.age = get(dataJson, "age");
				this.address = get(dataJson, "address");
				this.time = get(dataJson, "time");
				this.mobile = get(dataJson, "mobile");
				this.status = get(dataJson, "status");
				this.orderby = get(dataJson, "orderby");
				this.imgurl = get(dataJson, "imgurl");
				this.imgurlbig = get(dataJson, "imgurlbig");
				this.distance = get(dataJson, "distance");
				this.link = get(dataJson,"link");
				this.adtopflag = get(dataJson,"adtopflag");
				this.sale_id=get(dataJson,"sale_id");
				this.owner=get(dataJson,"owner");
				this.check_date=get(dataJson,"check_date");
				this.deadline=get(dataJson, "deadline");
				this.lng=get(dataJson, "lng");
				this.lat=get(dataJson, "lat");
				// Runs only after every assignment has succeeded, so the logged text always shows
				// a fully parsed record; a failed lookup skips it.
				log_i(this.toString());
			}catch (JSONException e){
				throw new DataParseException(e);
			} 
		}
	}
	@Override
	public String toString() {
		// Field order here differs from declaration order, with price after addayflag and sale_id
		// after replycount, so anything reading this text should match the "name=" labels, not
		// positions. Unset fields print as "null" through string concatenation.
		return "GoodsInfor [id=" + id + ", name=" + name + ", content="
				+ content + ", typename=" + typename + ", addayflag="
				+ addayflag + ", price=" + price + ", remaincount="
				+ remaincount + ", totalcount=" + totalcount + ", loveflag="
				+ loveflag + ", lovecount=" + lovecount + ", replycount="
				+ replycount + ", sale_id=" + sale_id + ", avatar=" + avatar
				+ ", nickname=" + nickname + ", sex=" + sex + ", age=" + age
				+ ", address=" + address + ", time=" + time + ", mobile="
				+ mobile + ", status=" + status + ", orderby=" + orderby
				+ ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", distance=" + distance + ", link=" + link
				+ ", adtopflag=" + adtopflag + ", owner=" + owner
				+ ", check_date=" + check_date + ", deadline=" + deadline
				+ ", lng=" + lng + ", lat=" + lat + "]";
	}
	/**
	 * Static, reads no instance state and only returns the serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getContent() {
		return content;
	}
	public String getTypename() {
		return typename;
	}
	public String getAddayflag() {
		return addayflag;
	}
	public String getPrice() {
		return price;
	}
	public String getRemaincount() {
		return remaincount;
	}
	public String getLoveflag() {
		return loveflag;
	}
	/**
	 * The only mutator in the class; it changes loveflag alone and leaves lovecount untouched, so
	 * a count shown next to the flag must be updated separately.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}
	public String getLovecount() {
		return lovecount;
	}
	public String getReplycount() {
		return replycount;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getAddress() {
		return address;
	}
	public String getTime() {
		return time;
	}
	public String getMobile() {
		return mobile;
	}
	public String getStatus() {
		return status;
	}
	public String getOrderby() {
		return orderby;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getImgurlbig() {
		return imgurlbig;
	}
	public String getDistance() {
		return distance;
	}
	public String getLink() {
		return link;
	}
	public String getAdtopflag() {
		return adtopflag;
	}
	public String getSale_id() {
		return sale_id;
	}
	public String getOwner() {
		return owner;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public String getCheck_date() {
		return check_date;
	}
	public String getDeadline() {
		return deadline;
	}
	/**
	 * lng and lat are returned as the raw JSON strings; callers must parse them themselves and
	 * handle null, which both hold when dataJson was null.
	 */
	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
	

}
