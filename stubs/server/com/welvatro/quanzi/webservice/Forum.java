// Part of the web-service stand-in: suggestions, help (and its web pages), the forum of data/forum.json, and the replies of every keytype (forum posts "3", goods "2").
package com.welvatro.quanzi.webservice;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;
import static com.welvatro.quanzi.webservice.WebServiceStub.page;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Forum {
	static void register(WebServiceStub s) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				new File("stubs/server/data/forum.json").toPath()), StandardCharsets.UTF_8));
		for (String table : new String[] { "help", "forum" })
			for (int i = 0; i < data.getJSONArray(table).length(); i++)
				s.table(table).add(data.getJSONArray(table).getJSONObject(i));
		JSONObject pages = data.getJSONObject("pages");
		s.uploads.put("upload/forum.png", Files.readAllBytes(new File("stubs/server/data/forum.png").toPath()));
		s.on("advice_add", p -> {
			JSONObject advice = new JSONObject();
			Accounts.put(advice, "client_id", s.user(p).optString("id"));
			Accounts.put(advice, "regdate", now());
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
		s.on("forum_get", p -> array(post(s, s.find("forum", p.get("id")))));
		s.on("reply_list", p -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject reply : s.table("reply"))
				if (reply.optString("keytype").equals(p.get("keytype")) && reply.optString("keyid").equals(p.get("keyid")))
					found.add(0, reply);
			return page(found, p);
		});
		s.on("reply_add", p -> {
			JSONObject user = s.user(p);
			s.find("3".equals(p.get("keytype")) ? "forum" : "goods", p.get("keyid"));
			JSONObject reply = new JSONObject();
			Accounts.put(reply, p, "keytype", "keyid", "content", "parentid");
			Accounts.put(reply, "id", s.newId());
			Accounts.put(reply, "client_id", user.optString("id"));
			Accounts.put(reply, "nickname", user.optString("nickname"));
			Accounts.put(reply, "regdate", now());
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
		try {
			JSONObject out = new JSONObject(post.toString());
			JSONObject user = s.find("user", post.optString("client_id"));
			out.put("nickname", user.optString("nickname")).put("avatar", url(s, user.optString("avatar")))
					.put("replycount", String.valueOf(replycount(s, "3", post.optString("id"))));
			JSONArray images = out.optJSONArray("img_array");
			for (int i = 0; images != null && i < images.length(); i++)
				for (String key : new String[] { "imgurl", "imgurlbig" })
					images.getJSONObject(i).put(key, url(s, images.getJSONObject(i).optString(key)));
			return out;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The address of a file the stand-in serves ("upload/..."). */
	private static String url(WebServiceStub s, String file) {
		return file.startsWith("upload/") ? s.getRoot() + file : file;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
