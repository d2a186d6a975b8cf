/*
 * Holds the signed-in account as parsed from one JSON object: identity and token, profile, coin
 * balances, unread count, three followed keywords and the push settings. The constructor reads all
 * eighteen keys through the inherited get helper and then logs the result. Every value stays a
 * string, even counts and 0/1 switches, so callers must parse them. Identity, profile and balances
 * are fixed after parsing. The unread count, keywords and push settings have setters, so the held
 * object can be updated in place.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Logged-in user, parsed from JSON; every field is kept as a string.
 */
public class User extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 用户id
	private String token;// 登录令牌
	private String nickname;// 昵称
	private String avatar;// 头像
	private String sex;// 性别 男/女
	private String mobile;// 手机号
	private String card_id;// 名片id
	private String silver;// 银币
	private String gold;// 金币
	/**
	 * Kept as text like every other value; setUnread replaces it with whatever string it is given.
	 */
	private String unread;// 未读消息数
	private String keyword1;// 关注关键字
	private String keyword2;
	private String keyword3;
	/**
	 * Start and end are stored exactly as received, and nothing here checks that they form a valid
	 * window.
	 */
	private String push_start;// 推送开始时间
	private String push_end;// 推送结束时间
	private String check_push;// 审核推送 0关 1开
	private String ext_ad_push;// 广告推送 0关 1开
	private String ext_transact_push;// 交易推送 0关 1开

	/**
	 * With a null object nothing is read, all eighteen fields stay null and no exception is
	 * thrown.
	 */
	public User(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				token = get(jsonObject, "token");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				sex = get(jsonObject, "sex");
				mobile = get(jsonObject, "mobile");
				card_id = get(jsonObject, "card_id");
				silver = get(jsonObject, "silver");
				gold = get(jsonObject, "gold");
				unread = get(jsonObject, "unread");
				keyword1 = get(jsonObject, "keyword1");
				keyword2 = get(jsonObject, "keyword2");
				keyword3 = get(jsonObject, "keyword3");
				push_start = get(jsonObject, "push_start");
				push_end = get(jsonObject, "push_end");
				check_push = get(jsonObject, "check_push");
				ext_ad_push = get(jsonObject, "ext_ad_push");
				ext_transact_push = get(jsonObject, "ext_transact_push");

				// Logs all eighteen fields in declaration order, as toString lists them.
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from the reads is rethrown wrapped, so construction fails as a
				// whole and the caller sees only DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "User [id=" + id
				+ ", token=" + token
				+ ", nickname=" + nickname
				+ ", avatar=" + avatar
				+ ", sex=" + sex
				+ ", mobile=" + mobile
				+ ", card_id=" + card_id
				+ ", silver=" + silver
				+ ", gold=" + gold
				+ ", unread=" + unread
				+ ", keyword1=" + keyword1
				+ ", keyword2=" + keyword2
				+ ", keyword3=" + keyword3
				+ ", push_start=" + push_start
				+ ", push_end=" + push_end
				+ ", check_push=" + check_push
				+ ", ext_ad_push=" + ext_ad_push
				+ ", ext_transact_push=" + ext_transact_push + "]";
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getSilver() {
		return silver;
	}

	public String getGold() {
		return gold;
	}

	public String getUnread() {
		return unread;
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

	public String getPush_start() {
		return push_start;
	}

	public String getPush_end() {
		return push_end;
	}

	public String getCheck_push() {
		return check_push;
	}

	public String getExt_ad_push() {
		return ext_ad_push;
	}

	public String getExt_transact_push() {
		return ext_transact_push;
	}

	/**
	 * Only these nine fields can change after parsing. The setters store the value as given, with
	 * no check on format or range.
	 */
	public void setUnread(String unread) {
		this.unread = unread;
	}

	public void setKeyword1(String keyword1) {
		this.keyword1 = keyword1;
	}

	public void setKeyword2(String keyword2) {
		this.keyword2 = keyword2;
	}

	public void setKeyword3(String keyword3) {
		this.keyword3 = keyword3;
	}

	public void setPush_start(String push_start) {
		this.push_start = push_start;
	}

	public void setPush_end(String push_end) {
		this.push_end = push_end;
	}

	public void setCheck_push(String check_push) {
		this.check_push = check_push;
	}

	public void setExt_ad_push(String ext_ad_push) {
		this.ext_ad_push = ext_ad_push;
	}

	public void setExt_transact_push(String ext_transact_push) {
		this.ext_transact_push = ext_transact_push;
	}

}
