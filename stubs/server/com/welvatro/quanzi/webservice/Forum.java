// Part of the web-service stand-in: suggestions, help (and its web pages), the forum of data/forum.json, and the replies of every keytype (forum posts "3", goods "2").
package com.welvatro.quanzi.webservice;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;
import static com.welvatro.quanzi.webservice.WebServiceStub.page;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Forum {
	static void register(WebServiceStub s) throws IOException, JSONException {
		JSONObject data = new JSONObject(WebServiceStub.data("forum.json"));
		for (String table : new String[] { "help", "forum" })
			s.load(table, data.getJSONArray(table));
		JSONObject pages = data.getJSONObject("pages");
		s.on("advice_add", p -> {
			JSONObject advice = new JSONObject();
			Accounts.put(advice, "client_id", s.user(p).optString("id"));
			Accounts.put(advice, "regdate", Accounts.now());
			Accounts.put(advice, "content", p.get("content"));
			s.table("advice").add(advice);
			return null;
		});
		s.on("help_list", p -> array(s.table("help").toArray(new JSONObject[0])));
		// the web pages (help/id/N, complaint, aboutus) as plain HTML; WebServiceStub routes "webview/..." here
		s.on("webview", p -> {
			String name = p.get("path").replaceFirst("^webview/parm/", "");
			JSONObject page = pages.optJSONObject(name);
			for (JSONObject help : s.table("help"))
				if (name.equals("help/id/" + help.optString("id")))
					page = help;
			if (page == null)
				return "<html><body>页面不存在</body></html>";
			return "<html><head><meta charset=\"utf-8\"><title>" + page.optString("title") + "</title></head><body><h3>"
					+ page.optString("title") + "</h3><p>" + page.optString("content") + "</p></body></html>";
		});
		s.on("forum_list", p -> {
			String key = p.getOrDefault("keyid", "");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject post : s.table("forum"))
				if (post.optString("title").contains(key) || post.optString("content").contains(key))
					found.add(post(s, post));
			return page(found, p);
		});
		s.on("forum_get", p -> {
			JSONObject post = s.find("forum", p.get("id"));
			Accounts.put(post, "viewcount", String.valueOf(post.optInt("viewcount") + 1));
			return array(post(s, post));
		});
		s.on("reply_list", p -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject reply : s.table("reply"))
				if (reply.optString("keytype").equals(p.get("keytype")) && reply.optString("keyid").equals(p.get("keyid")))
					found.add(0, reply);
			return page(found, p);
		});
		s.on("reply_add", p -> {
			boolean forum = "3".equals(p.get("keytype"));
			JSONObject user = s.user(p), item = s.find(forum ? "forum" : "goods", p.get("keyid"));
			if (!user.optString("id").equals(item.optString("client_id")))// the owner is told of a reply
				Accounts.notify(s, item.optString("client_id"), user, p.get("keytype"), item.optString("id"), forum ? "论坛"
						: item.optString("typename"), user.optString("nickname") + (forum ? "回复了您的帖子：" : "回复了您的商品：") + p.get("content"));
			JSONObject reply = new JSONObject();
			Accounts.put(reply, p, "keytype", "keyid", "content", "parentid");
			Accounts.put(reply, "id", s.newId());
			Accounts.put(reply, "client_id", user.optString("id"));
			Accounts.put(reply, "nickname", user.optString("nickname"));
			Accounts.put(reply, "regdate", Accounts.now());
			s.table("reply").add(reply);
			return null;
		});
	}

	/** The number of replies to an item (keytype "3" forum post, "2" goods). */
	static int replycount(WebServiceStub s, String keytype, String keyid) {
		int n = 0;
		for (JSONObject reply : s.table("reply"))
			if (reply.optString("keytype").equals(keytype) && reply.optString("keyid").equals(keyid))
				n++;
		return n;
	}

	/** A post as answered: its poster's name and avatar, its reply count and its pictures' addresses. */
	private static JSONObject post(WebServiceStub s, JSONObject post) {
		JSONObject out = Ads.copy(post), user = s.find("user", post.optString("client_id"));
		Accounts.put(out, "nickname", user.optString("nickname"));
		Accounts.put(out, "avatar", user.optString("avatar"));
		Accounts.put(out, "replycount", String.valueOf(replycount(s, "3", post.optString("id"))));
		JSONArray images = out.optJSONArray("img_array");
		for (int i = 0; images != null && i < images.length(); i++)
			for (String key : new String[] { "imgurl", "imgurlbig" })
				Accounts.put(images.optJSONObject(i), key, s.url(images.optJSONObject(i).optString(key)));
		return out;
	}
}
