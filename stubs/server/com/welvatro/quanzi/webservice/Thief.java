// Part of the web-service stand-in: anti-theft settings and the shakes sent, at most LIMIT a day per user.
package com.welvatro.quanzi.webservice;

import java.time.LocalDate;

import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;

/**
 * Anti-theft settings are stored on the signed-in user's record, and shakes are counted per user
 * by today's local date, so to_shake fails once LIMIT are recorded.
 */
class Thief {
	static final int LIMIT = 3;

	static void register(WebServiceStub s) {
		s.on("thief_get", p -> {
			JSONObject user = s.user(p), infor = new JSONObject();
			int sent = sentToday(s, user);
			Accounts.put(infor, "shake_num", String.valueOf(sent));
			Accounts.put(infor, "last_num", String.valueOf(LIMIT - sent));
			Accounts.put(infor, "thief_shake", user.optString("thief_shake", "0"));
			for (String name : new String[] { "thief_ring", "thief_contact1", "thief_contact2", "thief_contact3" })
				Accounts.put(infor, name, user.opt(name));
			return array(infor);
		});
		s.on("thief_set", p -> Accounts.put(s.user(p), p, "thief_shake", "thief_ring", "thief_contact1",
				"thief_contact2", "thief_contact3"));
		s.on("to_shake", p -> {
			JSONObject user = s.user(p);
			if (sentToday(s, user) >= LIMIT)
				throw new WebServiceStub.Fail(1, "您今天已发满" + LIMIT + "次，请明天再来");
			JSONObject shake = new JSONObject();
			Accounts.put(shake, p, "duration", "distance", "lng", "lat");
			Accounts.put(shake, "client_id", user.optString("id"));
			Accounts.put(shake, "day", LocalDate.now().toString());
			s.table("shake").add(shake);
			return null;
		});
	}

	static int sentToday(WebServiceStub s, JSONObject user) {
		int n = 0;
		for (JSONObject shake : s.table("shake"))
			if (shake.optString("client_id").equals(user.optString("id"))
					&& shake.optString("day").equals(LocalDate.now().toString()))
				n++;
		return n;
	}
}
