// Part of the web-service stand-in: system init, sign-in and the account's own data.
package com.welvatro.quanzi.webservice;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;

class Accounts {
	static void register(WebServiceStub s) throws IOException, JSONException {
		// the accounts' past notices and wealth changes, and the home page's ads
		JSONObject history = new JSONObject(WebServiceStub.data("history.json"));
		for (String table : new String[] { "notice", "wealth" })
			s.load(table, history.getJSONArray(table));
		s.load("banner", new JSONArray(WebServiceStub.data("banners.json")));
		s.on("init", p -> {
			try {
				return array(new JSONObject().put("sys_web_service", s.getRoot() + WebServiceStub.SERVICE)
						.put("sys_plugins", s.getRoot()).put("sys_pagesize", WebServiceStub.PAGESIZE)
						.put("android_last_version", System.getProperty("quanzi.android_last_version", "1.0")).put("android_must_update", "0")
						.put("android_update_url", s.getRoot() + "download/quanzi.apk")
						.put("ad_money", "1").put("circle_ad_money", "1"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		s.on("client_login", p -> {
			for (JSONObject user : s.table("user"))
				if (user.optString("username").equals(p.get("username"))) {
					if (!user.optString("password").equals(p.get("password")))
						throw new WebServiceStub.Fail(1, "密码错误");
					try {
						return array(withUnread(s, user).put("token", s.login(user)));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			throw new WebServiceStub.Fail(1, "用户不存在");
		});
		s.on("client_get", p -> {
			JSONObject me = s.user(p), u = withUnread(s, s.find("user", p.get("id")));
			// one's own details come with one's token, as at sign-in (QianzhuangChushouActivity signs its sale with it)
			if (me.optString("id").equals(u.optString("id")))
				put(u, "token", p.get("token"));
			return array(u);
		});
		s.on("password_save", p -> {
			JSONObject user = s.user(p);
			if (!user.optString("password").equals(p.get("old_password")))
				throw new WebServiceStub.Fail(1, "原密码错误");
			return put(user, "password", p.get("new_password"));
		});
		s.on("client_set", p -> put(s.user(p), p, "check_push", "ext_ad_push", "ext_transact_push", "push_start", "push_end"));
		s.on("keyword_set", p -> put(s.user(p), p, "keyword1", "keyword2", "keyword3", "push_start", "push_end"));
		s.on("device_save", p -> put(s.user(p), p, "deviceid", "devicetype", "channelid"));
		s.on("position_save", p -> put(s.user(p), p, "lng", "lat"));
		s.on("client_loginout", p -> {
			s.user(p);
			s.tokens.remove(p.get("token"));
			return null;
		});
		// noticetype "0": every notice; else those of that keytype
		s.on("notice_list", p -> WebServiceStub.page(mine(s, "notice", p, "0".equals(p.get("noticetype")) ? null : p.get("noticetype")), p));
		// operatetype 1 read, 2 all read, 3 delete, 4 clear (all, or those of keytype), 5 friend request agreed
		s.on("notice_saveoperate", p -> {
			String op = p.get("operatetype");
			boolean one = "1".equals(op) || "3".equals(op) || "5".equals(op);
			List<JSONObject> notices = mine(s, "notice", p, "0".equals(p.get("keytype")) ? null : p.get("keytype"));
			if (one) {
				notices.retainAll(List.of(s.find("notice", p.get("id"))));
				if (notices.isEmpty())
					throw new WebServiceStub.Fail(1, "数据不存在");
			}
			for (JSONObject n : notices)
				if ("3".equals(op) || "4".equals(op))
					s.table("notice").remove(n);
				else
					put(n, "looktype", "5".equals(op) ? "3" : "2");
			return null;
		});
		s.on("wealth_list", p -> WebServiceStub.page(mine(s, "wealth", p, p.get("keytype")), p));
	}

	/** The signed-in user's rows of a table (of the keytype when not null), newest first. */
	static List<JSONObject> mine(WebServiceStub s, String table, Map<String, String> p, String keytype) {
		String id = s.user(p).optString("id");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : s.table(table))
			if (o.optString("client_id").equals(id) && (keytype == null || keytype.equals(o.optString("keytype"))))
				found.add(o);
		found.sort((a, b) -> b.optString("regdate").compareTo(a.optString("regdate")));
		return found;
	}

	/** The home page's ads of data/banners.json (typename "首页广告"), their addresses under the stand-in's. */
	static List<JSONObject> homeAds(WebServiceStub s) {
		List<JSONObject> ads = new ArrayList<>();
		for (JSONObject ad : s.table("banner")) {
			JSONObject copy = Ads.copy(ad);
			for (String name : new String[] { "imgurl", "imgurlbig", "content_url" })
				put(copy, name, s.getRoot() + ad.optString(name));
			ads.add(copy);
		}
		return ads;
	}

	/** A copy of the user with his count of unread notices. */
	static JSONObject withUnread(WebServiceStub s, JSONObject user) {
		int unread = 0;
		for (JSONObject n : s.table("notice"))
			if (n.optString("client_id").equals(user.optString("id")) && "1".equals(n.optString("looktype")))
				unread++;
		JSONObject copy = Ads.copy(user);
		put(copy, "unread", String.valueOf(unread));
		return copy;
	}

	/**
	 * For the other areas: stores an unread notice for the user "to" about an action of the user "from" (null: the
	 * system). keytype as NoticeAdapter opens it: 1 system, 2 reply, 3 forum, 4 card, 5 review, 6 goods (typename
	 * "出售"/"求购" a service), 10-13 orders; keyid the item it concerns.
	 */
	static void notify(WebServiceStub s, String to, JSONObject from, String keytype, String keyid, String typename, String content) {
		JSONObject n = new JSONObject();
		put(n, "id", s.newId());
		put(n, "client_id", to);
		put(n, "keytype", keytype);
		put(n, "keyid", keyid);
		put(n, "typename", typename);
		put(n, "looktype", "1");
		put(n, "nickname", from == null ? "系统通知" : from.optString("nickname"));
		put(n, "avatar", from == null ? "" : from.optString("avatar"));
		put(n, "content", content);
		put(n, "regdate", now());
		s.table("notice").add(n);
	}

	/** For the other areas: changes the user's silver (keytype "1") or gold ("2") by chg (not 0) and records why. */
	static void wealth(WebServiceStub s, String userId, String keytype, int chg, String reason) {
		if (chg == 0)
			return;
		JSONObject user = s.find("user", userId);
		String field = "1".equals(keytype) ? "silver" : "gold";
		put(user, field, String.valueOf(Integer.parseInt(user.optString(field, "0")) + chg));
		JSONObject w = new JSONObject();
		put(w, "id", s.newId());
		put(w, "client_id", userId);
		put(w, "keytype", keytype);
		put(w, "chg", (chg > 0 ? "+" : "") + chg);
		put(w, "reason", reason);
		put(w, "regdate", now());
		s.table("wealth").add(w);
	}

	/** The user as lists of people show him: id, nickname, avatar, sex. */
	static JSONObject brief(JSONObject user) {
		JSONObject b = new JSONObject();
		for (String key : new String[] { "id", "nickname", "avatar", "sex" })
			put(b, key, user.optString(key));
		return b;
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** Stores the named request params on the object. */
	static Object put(JSONObject o, Map<String, String> p, String... names) {
		for (String name : names)
			if (p.containsKey(name))
				put(o, name, p.get(name));
		return null;
	}

	static Object put(JSONObject o, String name, Object value) {
		try {
			o.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}
}
