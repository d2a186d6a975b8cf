// Part of the web-service stand-in: goods, services and ads: lists, details, pictures, favourites, comments, reports, settings.
package com.welvatro.quanzi.webservice;

import java.io.IOException;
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
import static com.welvatro.quanzi.webservice.WebServiceStub.page;

/**
 * A goods row: id, client_id (the seller), circle_id, typename, name, content, price, remaincount, link, orderby,
 * regdate, status ("0" needs no review, "1" waits for check_id's approval until deadline, "2" approved, "3" rejected).
 */
class Goods {
	static final List<String> SERVICES = Arrays.asList("出售", "求购");

	static void register(WebServiceStub s) throws IOException, JSONException {
		s.load("reason", new JSONArray(WebServiceStub.data("reasons.json")));
		s.on("blog_list", p -> {
			JSONObject me = me(s, p);
			String keyid = p.getOrDefault("keyid", ""), typename = p.getOrDefault("typename", "");
			List<JSONObject> found = new ArrayList<>();
			switch (p.getOrDefault("keytype", "")) {
			case "5":// the user's favourites: keyid "1" goods, "2" services
				for (JSONObject love : s.table("love"))
					if (love.optString("client_id").equals(s.user(p).optString("id")) && "2".equals(love.optString("keytype"))) {
						JSONObject g = find(s, love.optString("keyid"));
						if (g != null && shown(g) && SERVICES.contains(g.optString("typename")) == "2".equals(keyid))
							found.add(g);
					}
				break;
			case "7":// the mall (or services) of a type, keyid the keyword searched
				for (JSONObject g : s.table("goods"))
					if (shown(g) && of(g, typename) && matches(s, g, keyid))
						found.add(g);
				break;
			case "9":
			case "10":
			case "11":
			case "13":// ads
				return page(views(s, Ads.list(s, p), me, p), p);
			case "12":// the ads in circle "id,keyword"
			case "15":// the goods in circle "id,keyword": posted in it or by its members
				String[] circle = (keyid + ",").split(",", -1);
				List<String> members = Circles.members(s.find("circle", circle[0]));
				for (JSONObject g : s.table("goods")) {
					JSONObject ad = Ads.ad(s, g.optString("client_id"));
					if (shown(g) && of(g, typename) && g.optString("name").contains(circle[1])
							&& (circle[0].equals(g.optString("circle_id")) || members.contains(g.optString("client_id")))
							&& ("15".equals(p.get("keytype")) || ad != null && Ads.running(s, ad)))
						found.add(g);
				}
				break;
			case "14":// the goods of user keyid; others see only those shown in the mall
				for (JSONObject g : s.table("goods"))
					if (g.optString("client_id").equals(keyid) && (shown(g) || me != null && keyid.equals(me.optString("id"))))
						found.add(g);
				break;
			case "16":// the goods waiting for the user's approval (keyid "1") or reviewed by the user ("2")
				for (JSONObject g : s.table("goods"))
					if (g.optString("check_id").equals(s.user(p).optString("id")) && waiting(g) == "1".equals(keyid))
						found.add(g);
				break;
			default:
				throw new WebServiceStub.Fail(1, "列表类型错误");
			}
			return page(views(s, found, me, p), p);
		});
		s.on("blog_get", p -> array(view(s, s.find("goods", p.get("id")), me(s, p), p)));
		s.on("blog_save", p -> {
			JSONObject user = s.user(p), g;
			if (p.getOrDefault("id", "").isEmpty()) {
				g = new JSONObject();
				put(g, "id", s.newId());
				put(g, "client_id", user.optString("id"));
				put(g, "regdate", Accounts.now());
				s.table("goods").add(0, g);
			} else {
				g = mine(s, user, p.get("id"));
				// pictures not in the kept list are dropped
				List<String> kept = Arrays.asList(p.getOrDefault("imgurl", "").split(","));
				s.table("img").removeIf(img -> img.optString("keyid").equals(p.get("id")) && !kept.contains(img.optString("imgurl")));
			}
			Accounts.put(g, p, "circle_id", "typename", "name", "content", "price", "remaincount", "link", "orderby");
			String checker = checker(s, user, p.get("circle_id"));
			put(g, "status", checker == null ? "0" : "1");
			put(g, "check_id", checker == null ? "" : checker);
			if (checker != null)
				Accounts.notify(s, checker, user, "5", g.optString("id"), g.optString("typename"),
						user.optString("nickname") + "在您的圈子发布了商品，请审核。");
			put(g, "deadline", Accounts.time(System.currentTimeMillis() + Orders.DAY));
			return array(object("blog_id", g.optString("id")));
		});
		s.on("remove", p -> {
			JSONObject user = s.user(p), g = s.find("goods", p.get("keyid"));
			if (!Arrays.asList("1", "3", "4").contains(p.get("keytype")))
				throw new WebServiceStub.Fail(1, "删除类型错误");
			if (!user.optString("id").equals(g.optString("client_id")) && !user.optString("id").equals(g.optString("check_id")))
				throw new WebServiceStub.Fail(1, "无权操作");
			s.table("goods").remove(g);
			s.table("img").removeIf(img -> img.optString("keyid").equals(g.optString("id")));
			s.table("love").removeIf(love -> love.optString("keyid").equals(g.optString("id")));
			return null;
		});
		s.on("check_blog", p -> {
			JSONObject g = s.find("goods", p.get("id"));
			if (!g.optString("check_id").equals(s.user(p).optString("id")))
				throw new WebServiceStub.Fail(1, "无权操作");
			if (!waiting(g))
				throw new WebServiceStub.Fail(1, "该商品已审核");
			put(g, "status", "1".equals(p.get("status")) ? "2" : "3");
			return put(g, "check_date", Accounts.now());
		});
		s.on("img_list", p -> {
			List<JSONObject> found = images(s, p.get("keytype"), p.get("keyid"));
			return page(found, p);
		});
		s.on("file_upload", p -> {
			s.user(p);
			JSONObject img = new JSONObject();
			Accounts.put(img, p, "keytype", "keyid", "orderby", "content");
			put(img, "id", s.newId());
			put(img, "imgurl", p.get("file"));
			put(img, "imgurlbig", p.get("file"));
			s.table("img").add(img);
			return null;
		});
		// the home page's ads, then the first picture of each of the newest goods shown in the mall
		s.on("banner_list", p -> {
			List<JSONObject> found = Accounts.homeAds(s);
			for (JSONObject g : s.table("goods")) {
				List<JSONObject> images = images(s, "2", g.optString("id"));
				if (shown(g) && !images.isEmpty() && found.size() < 5) {
					JSONObject banner = Ads.copy(images.get(0));
					put(banner, "id", g.optString("id"));
					put(banner, "typename", g.optString("typename"));
					put(banner, "content", g.optString("name"));
					found.add(banner);
				}
			}
			return array(found.toArray(new JSONObject[0]));
		});
		s.on("love_add", p -> {
			JSONObject user = s.user(p);
			s.find("goods", p.get("keyid"));
			if (love(s, user, p.get("keytype"), p.get("keyid")) != null)
				throw new WebServiceStub.Fail(1, "已收藏");
			JSONObject love = object("client_id", user.optString("id"));
			Accounts.put(love, p, "keytype", "keyid");
			s.table("love").add(0, love);
			return null;
		});
		// keyid: one or several ids separated by commas
		s.on("love_remove", p -> {
			JSONObject user = s.user(p);
			for (String id : p.getOrDefault("keyid", "").split(","))
				s.table("love").remove(love(s, user, p.get("keytype"), id));
			return null;
		});
		s.on("reason_list", p -> array(s.table("reason").toArray(new JSONObject[0])));
		s.on("report", p -> {
			JSONObject user = s.user(p), g = s.find("goods", p.get("blog_id")), reason = s.find("reason", p.get("reason_id"));
			for (JSONObject r : s.table("report"))
				if (r.optString("client_id").equals(user.optString("id")) && r.optString("blog_id").equals(g.optString("id")))
					throw new WebServiceStub.Fail(1, "您已举报过该商品");
			JSONObject report = object("client_id", user.optString("id"));
			put(report, "blog_id", g.optString("id"));
			put(report, "reason", reason.optString("name"));
			put(report, "regdate", Accounts.now());
			s.table("report").add(report);
			return null;
		});
		// the user's mall setting of a type (and circle)
		s.on("blog_set_get", p -> {
			JSONObject set = setting(s, s.user(p).optString("id"), p.get("typename"), p.get("circle_id"));
			return set == null ? new JSONArray() : array(set);
		});
		s.on("blog_set", p -> {
			JSONObject user = s.user(p), set = setting(s, user.optString("id"), p.get("typename"), p.get("circle_id"));
			if (set == null) {
				set = object("id", s.newId());
				put(set, "client_id", user.optString("id"));
				s.table("goodsset").add(set);
			}
			Accounts.put(set, p, "typename", "circle_id", "location", "lng", "lat", "mobile", "address", "time",
					"keyword1", "keyword2", "keyword3");
			return "保存成功";
		});
	}

	/** The signed-in user, or null for a request without a token. */
	static JSONObject me(WebServiceStub s, Map<String, String> p) {
		return p.getOrDefault("token", "").isEmpty() ? null : s.user(p);
	}

	static JSONObject find(WebServiceStub s, String id) {
		for (JSONObject g : s.table("goods"))
			if (g.optString("id").equals(id))
				return g;
		return null;
	}

	/** The user's own goods id. */
	static JSONObject mine(WebServiceStub s, JSONObject user, String id) {
		JSONObject g = s.find("goods", id);
		if (!g.optString("client_id").equals(user.optString("id")))
			throw new WebServiceStub.Fail(1, "无权操作");
		return g;
	}

	/** Whether the item waits for approval; one whose deadline passed is approved then. */
	static boolean waiting(JSONObject g) {
		if ("1".equals(g.optString("status")) && g.optString("deadline").compareTo(Accounts.now()) < 0) {
			put(g, "status", "2");
			put(g, "check_date", g.optString("deadline"));
		}
		return "1".equals(g.optString("status"));
	}

	/** Whether the item is shown in the mall: not waiting and not rejected. */
	static boolean shown(JSONObject g) {
		return !waiting(g) && !"3".equals(g.optString("status"));
	}

	static boolean of(JSONObject g, String typename) {
		return typename.isEmpty() || "全部".equals(typename) || typename.equals(g.optString("typename"));
	}

	/** Whether the name, the description or the seller's keywords hold the keyword. */
	static boolean matches(WebServiceStub s, JSONObject g, String keyword) {
		JSONObject set = place(s, g);
		String text = g.optString("name") + g.optString("content");
		if (set != null)
			text += set.optString("keyword1") + set.optString("keyword2") + set.optString("keyword3");
		return text.contains(keyword);
	}

	/** Who approves goods the user posts: the owner (checking goods) of the circle, or of a circle the user belongs to. */
	static String checker(WebServiceStub s, JSONObject user, String circleId) {
		for (JSONObject c : s.table("circle")) {
			String owner = c.optString("client_id");
			boolean in = circleId == null || circleId.isEmpty() ? Circles.members(c).contains(user.optString("id"))
					: circleId.equals(c.optString("id"));
			if (in && !owner.equals(user.optString("id")) && "1".equals(s.find("user", owner).optString("check")))
				return owner;
		}
		return null;
	}

	static JSONObject setting(WebServiceStub s, String client, String typename, String circleId) {
		for (JSONObject set : s.table("goodsset"))
			if (set.optString("client_id").equals(client) && set.optString("typename").equals(typename)
					&& set.optString("circle_id").equals(circleId == null ? "" : circleId))
				return set;
		return null;
	}

	/** The seller's setting for the item's type, else any of the seller's. */
	static JSONObject place(WebServiceStub s, JSONObject g) {
		JSONObject any = null;
		for (JSONObject set : s.table("goodsset"))
			if (set.optString("client_id").equals(g.optString("client_id"))) {
				if (set.optString("typename").equals(g.optString("typename")))
					return set;
				any = any == null ? set : any;
			}
		return any;
	}

	static List<JSONObject> images(WebServiceStub s, String keytype, String keyid) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject img : s.table("img"))
			if (img.optString("keytype").equals(keytype) && img.optString("keyid").equals(keyid))
				found.add(img);
		found.sort(Comparator.comparingInt(img -> Ads.number(img.optString("orderby"))));
		return found;
	}

	static JSONObject love(WebServiceStub s, JSONObject user, String keytype, String keyid) {
		for (JSONObject love : s.table("love"))
			if (love.optString("client_id").equals(user.optString("id")) && love.optString("keytype").equals(keytype)
					&& love.optString("keyid").equals(keyid))
				return love;
		return null;
	}

	static List<JSONObject> views(WebServiceStub s, List<JSONObject> goods, JSONObject me, Map<String, String> p) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : goods)
			list.add(view(s, g, me, p));
		return list;
	}

	/** The item as the app reads it: its first picture, seller, counts, the seller's place and hours, distance. */
	static JSONObject view(WebServiceStub s, JSONObject g, JSONObject me, Map<String, String> p) {
		JSONObject v = Ads.copy(g), seller = s.find("user", g.optString("client_id")), set = place(s, g);
		String id = g.optString("id");
		List<JSONObject> images = images(s, "2", id);
		put(v, "imgurl", images.isEmpty() ? "" : images.get(0).optString("imgurl"));
		put(v, "imgurlbig", images.isEmpty() ? "" : images.get(0).optString("imgurlbig"));
		for (String key : new String[] { "nickname", "sex", "age", "avatar" })
			put(v, key, seller.optString(key));
		put(v, "sale_id", seller.optString("id"));
		put(v, "owner", me != null && me.optString("id").equals(seller.optString("id")) ? "1" : "0");
		put(v, "loveflag", me != null && love(s, me, "2", id) != null ? "1" : "0");
		int loves = 0;
		for (JSONObject love : s.table("love"))
			loves += "2".equals(love.optString("keytype")) && id.equals(love.optString("keyid")) ? 1 : 0;
		put(v, "lovecount", String.valueOf(loves));
		put(v, "replycount", String.valueOf(Forum.replycount(s, "2", id)));
		put(v, "addayflag", "0");// nothing here recommends an item
		JSONObject ad = Ads.ad(s, seller.optString("id"));
		if (!v.has("adtopflag"))// an item of the kind its seller's running ad covers
			put(v, "adtopflag", ad != null && Ads.running(s, ad)
					&& "服务".equals(ad.optString("typename")) == SERVICES.contains(g.optString("typename")) ? "1" : "0");
		if (set != null) {
			for (String key : new String[] { "address", "time", "mobile", "lng", "lat" })
				put(v, key, set.optString(key));
			Ads.distance(v, p, set);
		}
		return v;
	}

	static JSONObject object(String key, String value) {
		JSONObject o = new JSONObject();
		put(o, key, value);
		return o;
	}
}
