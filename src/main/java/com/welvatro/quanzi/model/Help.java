/*
 * Holds a help entry's id and title, read from a JSON object. A null object leaves both fields
 * null, and a JSONException is rethrown as DataParseException. Each parsed entry is logged through
 * toString.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * Help article parsed from JSON.
 */
public class Help extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// id
	private String title;// 标题

	public Help(JSONObject jsonObject) throws DataParseException {
		// Nothing is read or logged when the argument is null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				title = get(jsonObject, "title");

				log_i(toString());
			} catch (JSONException e) {
				// The JSONException is wrapped as the cause of the DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Help [id=" + id
				+ ", title=" + title + "]";
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
