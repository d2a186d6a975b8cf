// Part of the web-service stand-in: system init, sign-in and the account's own data.
package com.welvatro.quanzi.webservice;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;

class Accounts {
	static void register(WebServiceStub s) {
		s.on("init", p -> {
			try {
				return array(new JSONObject().put("sys_web_service", s.getRoot() + WebServiceStub.SERVICE)
						.put("sys_plugins", s.getRoot()).put("sys_pagesize", WebServiceStub.PAGESIZE)
						.put("android_last_version", "1.0").put("android_must_update", "0")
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
						return array(new JSONObject(user.toString()).put("token", s.login(user)));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			throw new WebServiceStub.Fail(1, "用户不存在");
		});
		s.on("client_get", p -> {
			s.user(p);
			return array(s.find("user", p.get("id")));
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
	}

	/** Stores the named request params on the object. */
	static Object put(JSONObject o, java.util.Map<String, String> p, String... names) {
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
