// Part of the web-service stand-in: the coin bank (offers of silver or gold, buying one, the seller's
// confirmation) and the top-up (the signed order sent to the payment service, and its notice of a paid order).
package com.welvatro.quanzi.webservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.Accounts.put;
import static com.welvatro.quanzi.webservice.WebServiceStub.array;

class Coins {
	static void register(WebServiceStub s) {
		s.on("coin_sale", p -> {
			JSONObject user = s.user(p);
			String kind = "2".equals(p.get("keytype")) ? "gold" : "silver";
			int num = amount(p.get("num"), "请输入正确的出售数量"), have = user.optInt(kind);
			if (num > have)
				throw new WebServiceStub.Fail(1, ("gold".equals(kind) ? "金币" : "银币") + "不足，目前只有" + have);
			Accounts.wealth(s, user.optString("id"), "gold".equals(kind) ? "2" : "1", -num, "钱庄出售");
			JSONObject o = new JSONObject();
			put(o, p, "num", "price", "location", "lng", "lat", "time");
			put(o, "id", s.newId());
			put(o, "client_id", user.optString("id"));
			put(o, "type", "gold".equals(kind) ? "2" : "1");
			put(o, "status", "0");
			s.table("coin").add(o);
			return null;
		});
		// keytype "1" silver, "2" gold, "3" all whose place or seller has the keyword keyid; distance
		// in km from lng/lat ("0" any); orderby "1" nearest first, "2" lowest price first.
		s.on("coin_sale_list", p -> {
			String type = p.get("keytype"), key = p.getOrDefault("keyid", "");
			double limit = number(p.get("distance"), 0);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : s.table("coin")) {
				JSONObject v = view(s, o, p);
				if (!"0".equals(o.optString("status")) || ("3".equals(type)
						? !(v.optString("location").contains(key) || v.optString("sale_nickname").contains(key))
						: !o.optString("type").equals(type)))
					continue;
				if (limit > 0 && number(v.optString("distance"), 0) > limit)
					continue;
				list.add(v);
			}
			String by = "2".equals(p.get("orderby")) ? "price" : "distance";
			list.sort(Comparator.comparingDouble(v -> number(v.optString(by), Double.MAX_VALUE)));
			return WebServiceStub.page(list, p);
		});
		s.on("coin_sale_get", p -> array(view(s, s.find("coin", p.get("id")), p)));
		s.on("coin_buy", p -> {
			JSONObject user = s.user(p), o = s.find("coin", p.get("id"));
			if (o.optString("client_id").equals(user.optString("id")))
				throw new WebServiceStub.Fail(1, "不能购买自己出售的币");
			if (!"0".equals(o.optString("status")))
				throw new WebServiceStub.Fail(1, "该出售已被购买");
			// the trade is also the buyer's and the seller's order (my orders, tab 钱庄), under the offer's id
			JSONObject g = Goods.object("id", o.optString("id")), order;
			put(g, "typename", "钱庄");
			put(g, "name", kind(o));
			order = Orders.order(s, g, user, s.find("user", o.optString("client_id")), o.optString("price"), o.optInt("num"), "");
			put(order, "id", o.optString("id"));
			for (String k : new String[] { "trade_no1", "trade_no2", "trade_no3" })
				put(o, k, order.optString(k));
			put(o, "buy_date", order.optString("regdate"));
			put(o, "buy_id", user.optString("id"));
			put(o, "status", "1");
			notice(s, o.optString("client_id"), user, "12", o, "购买了您出售的");
			return null;
		});
		// The seller confirms that the trade is done (keytype "2"): the coins go to the buyer.
		s.on("coin_confirm", p -> {
			JSONObject user = s.user(p), o = s.find("coin", p.get("id"));
			if (!o.optString("client_id").equals(user.optString("id")))
				throw new WebServiceStub.Fail(1, "只有卖家可以确认交易");
			if (!"1".equals(o.optString("status")))
				throw new WebServiceStub.Fail(1, "0".equals(o.optString("status")) ? "还没有人购买" : "该交易已完成");
			JSONObject buyer = s.find("user", o.optString("buy_id"));
			Accounts.wealth(s, buyer.optString("id"), o.optString("type"), o.optInt("num"), "钱庄购买");
			put(o, "status", "2");
			put(s.find("order", o.optString("id")), "status", "1");
			notice(s, buyer.optString("id"), user, "13", o, "确认了您购买的");
			return null;
		});
		// The top-up's order, signed for the payment service, which calls notify_url once it is paid.
		s.on("OnlinePay/Alipay/alipaysign_get.php", p -> {
			JSONObject user = s.user(p), charge = new JSONObject();
			int fee = amount(p.get("total_fee"), "请输入正确的充值金额");
			put(charge, "id", s.newId());
			put(charge, "client_id", user.optString("id"));
			put(charge, "total_fee", String.valueOf(fee));
			put(charge, "status", "0");
			s.table("charge").add(charge);
			String sign = "out_trade_no=\"" + charge.optString("id") + "\"&subject=\"充值\"&total_fee=\"" + fee
					+ "\"&notify_url=\"" + s.getRoot() + "OnlinePay/Alipay/alipay_notify.php\"";
			return array(Goods.object("alipaysign", sign));
		});
		// The payment service's notice: a paid top-up adds its amount to the user's gold, once.
		s.on("OnlinePay/Alipay/alipay_notify.php", p -> {
			JSONObject charge = s.find("charge", p.get("out_trade_no"));
			if ("TRADE_SUCCESS".equals(p.get("trade_status")) && "0".equals(charge.optString("status"))) {
				Accounts.wealth(s, charge.optString("client_id"), "2", charge.optInt("total_fee"), "充值");
				put(charge, "status", "1");
			}
			return "success";
		});
	}

	/** The offer as the app reads it: with seller, buyer and the distance from the asker's lng/lat. */
	static JSONObject view(WebServiceStub s, JSONObject o, Map<String, String> p) {
		JSONObject v = Ads.copy(o);
		for (String side : new String[] { "sale", "buy" }) {
			String id = o.optString("sale".equals(side) ? "client_id" : "buy_id");
			if (id.isEmpty())
				continue;
			JSONObject u = s.find("user", id);
			for (String f : new String[] { "avatar", "nickname", "sex", "age", "mobile" })
				put(v, side + "_" + f, u.optString(f));
			put(v, side + "_district", u.optString("district_name"));
		}
		Ads.distance(v, p, o);
		return v;
	}

	/** A notice of the trade for the user with id "to", from the user who acted. */
	static void notice(WebServiceStub s, String to, JSONObject from, String keytype, JSONObject o, String what) {
		Accounts.notify(s, to, from, keytype, o.optString("id"), "钱庄", from.optString("nickname") + what + o.optString("num") + kind(o));
	}

	static String kind(JSONObject o) {
		return "2".equals(o.optString("type")) ? "金币" : "银币";
	}

	static int amount(String text, String refusal) {
		try {
			int n = Integer.parseInt(text.trim());
			if (n > 0)
				return n;
		} catch (RuntimeException e) {
			// refused below
		}
		throw new WebServiceStub.Fail(1, refusal);
	}

	static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
