// Part of the web-service stand-in: ad settings (an ad shows its owner's mall goods or services to
// those within its distance for its minutes, paid in the payer's silver), the ad lists of
// blog_list, and promotion (accounts linked to the user, whose ads the user may pay for).
package com.welvatro.quanzi.webservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.Accounts.put;
import static com.welvatro.quanzi.webservice.WebServiceStub.array;

class Ads {
	static void register(WebServiceStub s) {
		s.on("ad_get", p -> array(setting(s, p)));
		s.on("ad_set", p -> {
			JSONObject payer = s.user(p), ad = setting(s, p);
			if ("1".equals(ad.optString("is_edit"))) {
				if (number(payer.optString("silver")) < number(p.get("silver")))
					throw new WebServiceStub.Fail(1, "银币不足");
				Accounts.wealth(s, payer.optString("id"), "1", -number(p.get("silver")), "发布广告");
				Accounts.put(ad, p, "typename", "times", "distance", "silver");
				put(ad, "payer", payer.optString("id"));
				put(ad, "start", System.currentTimeMillis());
			}
			put(ad, "auto", p.get("auto"));
			if (!s.table("ad").contains(ad))
				s.table("ad").add(ad);
			return null;
		});
		s.on("correlate_set", p -> {
			JSONObject user = s.user(p);
			for (JSONObject other : s.table("user"))
				if (other.optString("username").equals(p.get("username"))) {
					if (other == user)
						throw new WebServiceStub.Fail(1, "不能关联自己");
					for (JSONObject link : s.table("correlate"))
						if (link.optString("client_id").equals(user.optString("id"))
								&& link.optString("user_id").equals(other.optString("id")))
							throw new WebServiceStub.Fail(1, "已关联该账号");
					JSONObject link = new JSONObject();
					put(link, "client_id", user.optString("id"));
					put(link, "user_id", other.optString("id"));
					s.table("correlate").add(link);
					return null;
				}
			throw new WebServiceStub.Fail(1, "用户不存在");
		});
		s.on("correlate_user_list", p -> {
			JSONObject user = s.user(p);
			JSONArray users = new JSONArray();
			for (JSONObject link : s.table("correlate"))
				if (link.optString("client_id").equals(user.optString("id")))
					users.put(Accounts.brief(s.find("user", link.optString("user_id"))));
			return users;
		});
	}

	/** The user's link to the account id, or a refusal when there is none. */
	static JSONObject link(WebServiceStub s, JSONObject user, String id) {
		for (JSONObject link : s.table("correlate"))
			if (link.optString("client_id").equals(user.optString("id")) && link.optString("user_id").equals(id))
				return link;
		throw new WebServiceStub.Fail(1, "未关联该账号");
	}

	/** The ad setting asked for (keytype 1: the user's own, 2: of the linked account keyid), a blank one when none was set. */
	static JSONObject setting(WebServiceStub s, Map<String, String> p) {
		JSONObject user = s.user(p);
		String client = "2".equals(p.get("keytype")) ? link(s, user, p.get("keyid")).optString("user_id") : user.optString("id");
		JSONObject ad = ad(s, client);
		if (ad == null) {
			ad = new JSONObject();
			put(ad, "id", s.newId());
			put(ad, "client_id", client);
			put(ad, "typename", "商场");
			put(ad, "auto", "1");
			put(ad, "silver", "0");
		}
		put(ad, "is_edit", running(s, ad) ? "0" : "1");
		return ad;
	}

	static JSONObject ad(WebServiceStub s, String client) {
		for (JSONObject ad : s.table("ad"))
			if (ad.optString("client_id").equals(client))
				return ad;
		return null;
	}

	/** Whether the ad's time runs; one that ran out and renews itself is paid again from its payer's silver. */
	static boolean running(WebServiceStub s, JSONObject ad) {
		long minutes = number(ad.optString("times")) * 60000L, end = ad.optLong("start") + minutes;
		while (end <= System.currentTimeMillis() && minutes > 0 && "1".equals(ad.optString("auto"))) {
			if (number(s.find("user", ad.optString("payer")).optString("silver")) < number(ad.optString("silver")))
				break;
			Accounts.wealth(s, ad.optString("payer"), "1", -number(ad.optString("silver")), "广告续费");
			put(ad, "start", end);
			end += minutes;
		}
		return ad.has("start") && end > System.currentTimeMillis();
	}

	/**
	 * The ad lists of blog_list: keytype 9 the running ads that reach the place "lng,lat" sent as keyid,
	 * within "distance" km when given, 10 all that reach it, nearest first; 11 the user's own, 13 those
	 * of the account keyid. Null for the other keytypes.
	 */
	static List<JSONObject> list(WebServiceStub s, Map<String, String> p) {
		String keytype = p.getOrDefault("keytype", "");
		if (!Arrays.asList("9", "10", "11", "13").contains(keytype))
			return null;
		String client = null;
		if ("11".equals(keytype) || "13".equals(keytype))
			client = "11".equals(keytype) ? s.user(p).optString("id") : s.find("user", p.get("keyid")).optString("id");
		double[] at = place(p.get("keyid"));
		String keyword = p.getOrDefault("keyword", ""), within = p.getOrDefault("distance", "");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject goods : s.table("goods")) {
			String owner = goods.optString("client_id");
			JSONObject ad = ad(s, owner);
			if (ad == null || !running(s, ad) || (client != null && !client.equals(owner)) || !goods.optString("name").contains(keyword)
					|| "服务".equals(ad.optString("typename")) != Goods.SERVICES.contains(goods.optString("typename")) || !Goods.shown(goods))
				continue;
			JSONObject item = copy(goods);
			if (client == null && at != null) {
				// the seller's shop, else where the seller was last
				JSONObject shop = Goods.place(s, goods);
				double[] there = shop == null ? null : place(shop.optString("lng") + "," + shop.optString("lat"));
				if (there == null)
					there = place(s.find("user", owner).optString("lng") + "," + s.find("user", owner).optString("lat"));
				double km = there == null ? Double.MAX_VALUE : km(at, there);
				if (km > number(ad.optString("distance")) || (!within.isEmpty() && km > Double.parseDouble(within)))
					continue;
				put(item, "distance", String.format("%.2f", km));
			}
			put(item, "adtopflag", "1");
			found.add(item);
		}
		if (client == null)
			found.sort(Comparator.comparingDouble(o -> o.optDouble("distance", 0)));
		return found;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static double[] place(String lngLat) {
		try {
			String[] parts = lngLat.split(",");
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Puts on v the distance in km from the request's lng/lat to o's, when both are known. */
	static void distance(JSONObject v, Map<String, String> p, JSONObject o) {
		double[] here = place(p.get("lng") + "," + p.get("lat")), there = place(o.optString("lng") + "," + o.optString("lat"));
		if (here != null && there != null)
			put(v, "distance", String.format("%.2f", km(here, there)));
	}

	/** Great-circle distance in km between two "lng,lat" places. */
	static double km(double[] a, double[] b) {
		double la = Math.toRadians(a[1]), lb = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((lb - la) / 2), 2)
				+ Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
