// Part of the web-service stand-in: orders, bids and service bookings.
package com.welvatro.quanzi.webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.Accounts.put;
import static com.welvatro.quanzi.webservice.WebServiceStub.array;
import static com.welvatro.quanzi.webservice.WebServiceStub.page;

class Orders {
	static final long DAY = 24 * 3600 * 1000L;

	static void register(WebServiceStub s) {
		s.on("account_add", p -> {
			JSONObject user = s.user(p), g = s.find("goods", p.get("blog_id"));
			if (owner(g).equals(user.optString("id")))
				throw new WebServiceStub.Fail(1, "不能购买自己的商品");
			int n = count(p.get("buycount"));
			String reserve = "1".equals(p.get("reserve")) ? "1" : "0";
			if (service(g)) {
				if (n > g.optInt("remaincount") - booked(s, g, reserve))
					throw new WebServiceStub.Fail(1, "服务数量不足");
			} else {
				if (n > g.optInt("remaincount"))
					throw new WebServiceStub.Fail(1, "抱歉，商品库存量不足");
				put(g, "remaincount", String.valueOf(g.optInt("remaincount") - n));
			}
			JSONObject order = order(s, g, user, s.find("user", owner(g)), g.optString("price"), n, p.get("content"));
			put(order, "day", day(reserve));
			return null;
		});
		s.on("account_list", p -> {
			String me = s.user(p).optString("id");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : orders(s, p.get("keyid")))
				if (o.optString("sale_id").equals(me) && match(o, "blog_id", p.get("blog_id")) && match(o, "status", p.get("status")))
					list.add(o);
			return page(list, p);
		});
		s.on("my_account_list", p -> {
			String me = s.user(p).optString("id");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : orders(s, p.get("keyid")))
				if ((o.optString("buy_id").equals(me) || o.optString("sale_id").equals(me)) && match(o, "status", p.get("status"))
						&& (isNull(p.get("type")) || type(o).equals(p.get("type"))))
					list.add(o);
			return page(list, p);
		});
		s.on("account_get", p -> array(party(s, p)));
		s.on("account_confirm", p -> {
			JSONObject o = party(s, p);
			if (!"0".equals(o.optString("status")))
				throw new WebServiceStub.Fail(1, "订单已确认");
			return put(o, "status", "1");
		});
		s.on("account_remind", p -> put(s.find("order", p.get("id")), "remind", "1"));
		s.on("bid", p -> {
			JSONObject user = s.user(p), g = s.find("goods", p.get("blog_id"));
			if (owner(g).equals(user.optString("id")))
				throw new WebServiceStub.Fail(1, "不能对自己发布的信息出价");
			if (!"出价区".equals(g.optString("typename")) && !"求购".equals(g.optString("typename")))
				throw new WebServiceStub.Fail(1, "该信息不能出价");
			try {
				if (Double.parseDouble(p.get("price")) <= 0)
					throw new NumberFormatException();
			} catch (RuntimeException e) {
				throw new WebServiceStub.Fail(1, "请输入正确的价格");
			}
			JSONObject bid = new JSONObject();
			put(bid, "id", s.newId());
			put(bid, "client_id", user.optString("id"));
			put(bid, "nickname", user.optString("nickname"));
			put(bid, "blog_id", g.optString("id"));
			put(bid, "price", p.get("price"));
			put(bid, "regdate", Accounts.now());
			s.table("bid").add(0, bid);
			return null;
		});
		s.on("bid_list", p -> {
			s.user(p);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject b : s.table("bid"))
				if (b.optString("blog_id").equals(p.get("blog_id")))
					list.add(b);
			return page(list, p);
		});
		s.on("blog_sale", p -> {
			JSONObject user = s.user(p), bid = s.find("bid", p.get("id")), g = s.find("goods", bid.optString("blog_id"));
			if (!owner(g).equals(user.optString("id")))
				throw new WebServiceStub.Fail(1, "无权操作");
			if (bid.has("account_id"))
				return array(s.find("order", bid.optString("account_id")));
			JSONObject bidder = s.find("user", bid.optString("client_id")), order;
			if ("求购".equals(g.optString("typename"))) {
				order = order(s, g, user, bidder, bid.optString("price"), 1, "");
			} else {
				int left = isNull(g.optString("remaincount")) ? 1 : g.optInt("remaincount");// 出价区 may be posted without a count: one piece
				if (left < 1)
					throw new WebServiceStub.Fail(1, "商品已卖完");
				put(g, "remaincount", String.valueOf(left - 1));
				order = order(s, g, bidder, user, bid.optString("price"), 1, "");
			}
			put(bid, "account_id", order.optString("id"));
			return array(order);
		});
		s.on("blog_count", p -> {
			JSONObject g = s.find("goods", p.get("id"));
			int total = g.optInt("remaincount"), saled = booked(s, g, p.get("keytype"));
			JSONObject n = new JSONObject();
			put(n, "id", g.optString("id"));
			put(n, "totalcount", String.valueOf(total));
			put(n, "remaincount", String.valueOf(Math.max(total - saled, 0)));
			put(n, "saled", String.valueOf(saled));
			return array(n);
		});
	}

	/** A new order of n items of g at price, from the buyer to the seller. */
	static JSONObject order(WebServiceStub s, JSONObject g, JSONObject buyer, JSONObject seller, String price, int n, String content) {
		JSONObject o = new JSONObject();
		String id = s.newId();
		put(o, "id", id);
		put(o, "blog_id", g.optString("id"));
		put(o, "name", g.optString("name"));
		put(o, "typename", g.optString("typename"));
		List<JSONObject> images = Goods.images(s, "2", g.optString("id"));
		put(o, "imgurl", images.isEmpty() ? "" : images.get(0).optString("imgurl"));
		put(o, "imgurlbig", images.isEmpty() ? "" : images.get(0).optString("imgurlbig"));
		put(o, "price", price);
		put(o, "buycount", String.valueOf(n));
		put(o, "content", content == null ? "" : content);
		put(o, "status", "0");
		put(o, "remind", "0");
		put(o, "regdate", Accounts.now());
		put(o, "trade_no1", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		put(o, "trade_no2", id);
		put(o, "trade_no3", buyer.optString("username"));
		for (String k : new String[] { "id", "nickname", "avatar", "sex", "age" }) {
			put(o, "buy_" + k, buyer.optString(k));
			put(o, "sale_" + k, seller.optString(k));
		}
		s.table("order").add(0, o);
		return o;
	}

	/** The orders, newest first, whose name, trade numbers or names hold the keyword. */
	static List<JSONObject> orders(WebServiceStub s, String keyword) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : s.table("order"))
			if (isNull(keyword) || (o.optString("name") + o.optString("trade_no1") + o.optString("trade_no3") + o.optString("buy_nickname")
					+ o.optString("sale_nickname") + o.optString("content")).contains(keyword))
				list.add(o);
		return list;
	}

	/** The order "id" of the request, if the signed-in user bought or sold it. */
	static JSONObject party(WebServiceStub s, Map<String, String> p) {
		String me = s.user(p).optString("id");
		JSONObject o = s.find("order", p.get("id"));
		if (!me.equals(o.optString("buy_id")) && !me.equals(o.optString("sale_id")))
			throw new WebServiceStub.Fail(1, "无权查看该订单");
		return o;
	}

	/** The order's tab in my orders: 1 mall, 2 services, 3 bids, 4 coin bank. */
	static String type(JSONObject o) {
		String t = o.optString("typename");
		return "钱庄".equals(t) ? "4" : "出价区".equals(t) ? "3" : "出售".equals(t) || "求购".equals(t) ? "2" : "1";
	}

	/** Slots of service g booked for today (reserve "0") or tomorrow ("1"). */
	static int booked(WebServiceStub s, JSONObject g, String reserve) {
		int n = 0;
		String day = day(reserve);
		for (JSONObject o : s.table("order"))
			if (o.optString("blog_id").equals(g.optString("id")) && day.equals(o.optString("day")))
				n += o.optInt("buycount");
		return n;
	}

	static String day(String reserve) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + ("1".equals(reserve) ? DAY : 0)));
	}

	static boolean service(JSONObject g) {
		return "出售".equals(g.optString("typename"));
	}

	static String owner(JSONObject g) {
		return g.optString("client_id");
	}

	static int count(String text) {
		try {
			int n = Integer.parseInt(text);
			if (n >= 1)
				return n;
		} catch (RuntimeException e) {
		}
		throw new WebServiceStub.Fail(1, "抱歉，商品数量不能少于1份");
	}

	static boolean match(JSONObject o, String key, String value) {
		return isNull(value) || value.equals(o.optString(key));
	}

	static boolean isNull(String s) {
		return s == null || s.isEmpty();
	}
}
