/*
 * Holds one order record parsed from JSON into strings, with buyer-side and seller-side profile
 * fields and three trade number slots. The constructor copies each value from its matching key
 * with the inherited get and passes the toString text to log_i. Values are then exposed only
 * through getters, and no method changes a field after construction.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 订单
 */
public class Order extends XtomObject implements Serializable {
	/**
	 * Serialization id fixed at 1L; it must stay unchanged for existing serialized Order data to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike every other field, this one is read from the camelCase key "totalCount"; org.json
	 * matches keys case-sensitively, so a "totalcount" key in the data would not match it.
	 */
	private String totalCount;
	private String id;
	private String name;
	private String imgurl;
	private String imgurlbig;
	private String price;
	private String buycount;
	private String status;
	private String trade_no1;
	private String trade_no2;
	private String trade_no3;
	private String content;
	private String regdate;
	private String sale_id;
	private String sale_nickname;
	private String sale_avatar;
	private String sale_sex;
	private String sale_age;
	private String buy_id;
	private String buy_nickname;
	private String buy_avatar;
	private String buy_sex;
	private String buy_age;
	private String remind;
	private String account_id;
	private String typename;

	/**
	 * With a null dataJson no lookup runs and every field stays null. A JSONException in any
	 * lookup aborts the remaining ones and surfaces as DataParseException, so a partly built Order
	 * never reaches the caller.
	 */
	public Order(JSONObject dataJson) throws DataParseException {
		super();
		if (null != dataJson) {
			// 解析
			try {
				this.totalCount=get(dataJson, "totalCount");
				this.id=get(dataJson, "id");
				this.name=get(dataJson, "name");
				this.imgurl=get(dataJson, "imgurl");
				this.imgurlbig=get(dataJson, "imgurlbig");
				this.price=get(dataJson, "price");
				this.buycount=get(dataJson, "buycount");
				this.status=get(dataJson, "status");
				this.trade_no1=get(dataJson, "trade_no1");
				this.trade_no2=get(dataJson, "trade_no2");
				this.trade_no3=get(dataJson, "trade_no3");
				this.content=get(dataJson, "content");
				this.regdate=get(dataJson, "regdate");
				// Seller and buyer details use parallel keys with sale_ and buy_ prefixes; each is
				// stored and returned independently, with nothing here tying one side to the
				// other.
				this.sale_id=get(dataJson, "sale_id");
				this.sale_nickname=get(dataJson, "sale_nickname");
				this.sale_avatar=get(dataJson, "sale_avatar");
				this.sale_sex=get(dataJson, "sale_sex");
				this.sale_age=get(dataJson, "sale_age");
				this.buy_id=get(dataJson, "buy_id");
				this.buy_nickname=get(dataJson, "buy_nickname");
				this.buy_avatar=get(dataJson, "buy_avatar");
				this.buy_sex=get(dataJson, "buy_sex");
				this.buy_age=get(dataJson, "buy_age");
				this.remind=get(dataJson, "remind");
				this.account_id=get(dataJson, "account_id");
				this.typename=get(dataJson, "typename");
				// Logged only after a complete parse, so a failed record produces no log line from
				// this call.
				log_i(this.toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		// Prints typename before account_id, the reverse of parse order, and shows "null" for any
		// field left unset.
		return "Order [totalCount=" + totalCount + ", id=" + id + ", name="
				+ name + ", imgurl=" + imgurl + ", imgurlbig=" + imgurlbig
				+ ", price=" + price + ", buycount=" + buycount + ", status="
				+ status + ", trade_no1=" + trade_no1 + ", trade_no2="
				+ trade_no2 + ", trade_no3=" + trade_no3 + ", content="
				+ content + ", regdate=" + regdate + ", sale_id=" + sale_id
				+ ", sale_nickname=" + sale_nickname + ", sale_avatar="
				+ sale_avatar + ", sale_sex=" + sale_sex + ", sale_age="
				+ sale_age + ", buy_id=" + buy_id + ", buy_nickname="
				+ buy_nickname + ", buy_avatar=" + buy_avatar + ", buy_sex="
				+ buy_sex + ", buy_age=" + buy_age + ", remind=" + remind
				+ ", typename=" + typename + ", account_id=" + account_id + "]";
	}

	/**
	 * Static, so it can be called without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getPrice() {
		return price;
	}

	public String getBuycount() {
		return buycount;
	}

	public String getStatus() {
		return status;
	}

	public String getTrade_no1() {
		return trade_no1;
	}

	public String getTrade_no2() {
		return trade_no2;
	}

	public String getTrade_no3() {
		return trade_no3;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getSale_id() {
		return sale_id;
	}

	public String getSale_nickname() {
		return sale_nickname;
	}

	public String getSale_avatar() {
		return sale_avatar;
	}

	public String getSale_sex() {
		return sale_sex;
	}

	public String getSale_age() {
		return sale_age;
	}

	public String getBuy_id() {
		return buy_id;
	}

	public String getBuy_nickname() {
		return buy_nickname;
	}

	public String getBuy_avatar() {
		return buy_avatar;
	}

	public String getBuy_sex() {
		return buy_sex;
	}

	public String getBuy_age() {
		return buy_age;
	}

	public String getRemind() {
		return remind;
	}

	/**
	 * Returned exactly as parsed; no getter converts types, so ids, prices and counts need parsing
	 * by the caller, with null possible when dataJson was null.
	 */
	public String getAccount_id() {
		return account_id;
	}

	public String getTypename() {
		return typename;
	}

}
