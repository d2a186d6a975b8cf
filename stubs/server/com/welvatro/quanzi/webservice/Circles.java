// Part of the web-service stand-in: circles and their members.
package com.welvatro.quanzi.webservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Circles {
	static void register(WebServiceStub s) {
		s.on("circle_add", p -> {
			String uid = s.user(p).optString("id");
			JSONObject c = new JSONObject();
			Accounts.put(c, p, "name", "date", "location", "lng", "lat");
			Accounts.put(c, "id", s.newId());
			Accounts.put(c, "client_id", uid);
			Accounts.put(c, "pay_count", "0");
			Accounts.put(c, "members", new JSONArray().put(uid));
			s.table("circle").add(c);
			return null;
		});
		// keytype 1: within "distance" km of lng/lat; 2, 3: those user keyid belongs to; 4: name has keyword keyid
		s.on("circle_list", p -> {
			String type = p.get("keytype"), keyid = p.getOrDefault("keyid", "");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : s.table("circle")) {
				JSONObject v = view(c, p, null);
				double d = v.optDouble("distance");
				if ("1".equals(type) ? !(d > Double.parseDouble(p.getOrDefault("distance", "0")))
						: "4".equals(type) ? c.optString("name").contains(keyid) : members(c).contains(keyid))
					list.add(v);
			}
			list.sort(Comparator.comparingDouble(v -> v.optDouble("distance", 0)));
			return WebServiceStub.page(list, p);
		});
		s.on("circle_get", p -> {
			return WebServiceStub.array(view(s.find("circle", p.get("id")), p, Goods.me(s, p)));
		});
		// operatetype 1: join, 2: leave
		s.on("circle_operate", p -> {
			String uid = s.user(p).optString("id");
			JSONObject c = s.find("circle", p.get("id"));
			List<String> members = members(c);
			boolean join = "1".equals(p.get("operatetype"));
			if (join == members.contains(uid))
				throw new WebServiceStub.Fail(1, join ? "您已加入该圈子" : "您不是该圈子成员");
			if (join)
				members.add(uid);
			else
				members.remove(uid);
			return Accounts.put(c, "members", new JSONArray(members));
		});
		s.on("circle_member_list", p -> {
			List<JSONObject> list = new ArrayList<>();
			for (String id : members(s.find("circle", p.get("id"))))
				list.add(Accounts.brief(s.find("user", id)));
			return WebServiceStub.page(list, p);
		});
		// check 1: goods posted in the user's circles wait for the user's approval
		s.on("circle_set", p -> Accounts.put(s.user(p), p, "check"));
	}

	static List<String> members(JSONObject c) {
		List<String> list = new ArrayList<>();
		JSONArray a = c.optJSONArray("members");
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.optString(i));
		return list;
	}

	/** The circle as the app reads it: member count, distance in km from the sent lng/lat, whether the user is a member. */
	static JSONObject view(JSONObject c, Map<String, String> p, JSONObject user) {
		JSONObject v = Ads.copy(c);
		v.remove("members");
		Accounts.put(v, "member_count", String.valueOf(members(c).size()));
		Accounts.put(v, "is_member", user != null && members(c).contains(user.optString("id")) ? "1" : "0");
		Ads.distance(v, p, c);
		return v;
	}
}
