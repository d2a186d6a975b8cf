// Part of the web-service stand-in: saved addresses.
package com.welvatro.quanzi.webservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Places {
	static void register(WebServiceStub s) throws IOException, JSONException {
		s.load("public_address", new JSONArray(WebServiceStub.data("addresses.json")));
		// keytype "1": the user's own addresses by slot; "2": the public ones of data/addresses.json
		s.on("address_list", p -> {
			if ("2".equals(p.get("keytype")))
				return new JSONArray(s.table("public_address"));
			String uid = s.user(p).optString("id");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : s.table("address"))
				if (a.optString("client_id").equals(uid))
					list.add(a);
			list.sort(Comparator.comparing(a -> a.optString("keytype")));
			return new JSONArray(list);
		});
		// keytype is the slot ("0", "1"): saving a slot again replaces its address
		s.on("address_save", p -> {
			String uid = s.user(p).optString("id");
			JSONObject address = null;
			for (JSONObject a : s.table("address"))
				if (a.optString("client_id").equals(uid) && (a.optString("id").equals(p.get("id"))
						|| a.optString("keytype").equals(p.get("keytype"))))
					address = a;
			if (address == null) {
				address = new JSONObject();
				Accounts.put(address, "id", s.newId());
				Accounts.put(address, "client_id", uid);
				s.table("address").add(address);
			}
			return Accounts.put(address, p, "location", "lng", "lat", "keytype");
		});
	}
}
