// Stand-in for the hm_FrameWork library (not served by any registry): an answer whose "infor"
// is one page {"listItems": [...]}.
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		JSONObject infor = jsonObject.optJSONObject("infor");
		if (infor == null)
			return;
		JSONArray array = infor.optJSONArray("listItems");
		try {
			for (int i = 0; array != null && i < array.length(); i++)
				objects.add(parse(array.getJSONObject(i)));
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	public ArrayList<T> getObjects() {
		return objects;
	}
}
