// Part of the web-service stand-in: business cards (one card per user, whose QR code is its id) and each user's collected cards.
package com.welvatro.quanzi.webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

import static com.welvatro.quanzi.webservice.WebServiceStub.array;

class Cards {
	static final String[] FIELDS = { "name", "mobile", "email", "company", "post", "product",
			"keyword1", "keyword2", "keyword3", "public" };

	static void register(WebServiceStub s) {
		s.on("card_save", p -> {
			JSONObject user = s.user(p), card;
			String id = p.getOrDefault("id", "");
			if (id.isEmpty()) {
				id = s.newId();
				card = new JSONObject();
				Accounts.put(card, "id", id);
				Accounts.put(card, "client_id", user.optString("id"));
				Accounts.put(card, "qrcode", id);
				Accounts.put(card, "regdate", Accounts.now());
				s.table("card").add(card);
				Accounts.put(user, "card_id", id);
			} else {
				card = s.find("card", id);
				if (!card.optString("client_id").equals(user.optString("id")))
					throw new WebServiceStub.Fail(1, "不能修改他人的名片");
			}
			Accounts.put(card, "avatar", user.opt("avatar"));
			return Accounts.put(card, p, FIELDS);
		});
		s.on("card_get", p -> {
			JSONObject user = s.user(p);
			if (!"1".equals(p.get("keytype")))
				return array(view(s, user, s.find("card", p.get("id"))));
			for (JSONObject card : s.table("card"))
				if (card.optString("client_id").equals(user.optString("id")))
					return array(view(s, user, card));
			return array();
		});
		s.on("card_list", p -> {
			JSONObject user = s.user(p);
			String keyword = p.getOrDefault("keyid", "");
			List<JSONObject> found = new ArrayList<>();
			if (keyword.isEmpty()) {
				List<JSONObject> held = s.table("card_holder");
				for (int i = held.size() - 1; i >= 0; i--)
					if (held.get(i).optString("client_id").equals(user.optString("id")))
						found.add(view(s, user, s.find("card", held.get(i).optString("card_id"))));
			} else {
				for (JSONObject card : s.table("card"))
					for (String field : FIELDS)
						if (card.optString(field).contains(keyword)) {
							found.add(view(s, user, card));
							break;
						}
			}
			return WebServiceStub.page(found, p);
		});
		s.on("card_add", p -> {
			JSONObject user = s.user(p);
			String id = s.find("card", p.get("id")).optString("id");
			if (holder(s, user, id) == null) {
				JSONObject held = new JSONObject();
				Accounts.put(held, "client_id", user.optString("id"));
				Accounts.put(held, "card_id", id);
				s.table("card_holder").add(held);
			}
			return null;
		});
		// removal from my cards comes as "remove" with keytype 2; other keytypes go on to the handler registered before
		Function<Map<String, String>, Object> other = s.handlers.get("remove");
		s.on("remove", p -> {
			if (!"2".equals(p.get("keytype")))
				return other.apply(p);
			JSONObject held = holder(s, s.user(p), p.get("keyid"));
			if (held == null)
				throw new WebServiceStub.Fail(1, "该名片不在名片夹中");
			s.table("card_holder").remove(held);
			return null;
		});
	}

	static JSONObject holder(WebServiceStub s, JSONObject user, String cardId) {
		for (JSONObject held : s.table("card_holder"))
			if (held.optString("client_id").equals(user.optString("id")) && held.optString("card_id").equals(cardId))
				return held;
		return null;
	}

	/** The card as the user sees it: "loveflag" 1 when it is in the user's cards. */
	static JSONObject view(WebServiceStub s, JSONObject user, JSONObject card) {
		JSONObject v = Ads.copy(card);
		Accounts.put(v, "loveflag", holder(s, user, card.optString("id")) == null ? "0" : "1");
		return v;
	}
}
