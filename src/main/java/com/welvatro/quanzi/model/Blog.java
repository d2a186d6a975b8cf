/*
 * Parses a blog reference from JSON, keeping only blog_id, which getId returns. A null object
 * skips parsing and leaves the id null. A JSONException is rethrown as DataParseException.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Blog extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String blog_id;

	public Blog(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				blog_id = get(jsonObject, "blog_id");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Blog [id=" + blog_id + "]";
	}

	public String getId() {
		return blog_id;
	}

}
