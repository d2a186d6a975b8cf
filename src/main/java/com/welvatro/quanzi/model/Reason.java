/*
 * Holds one report reason's id and name, read from a JSON object. A null object leaves both fields
 * null, and a JSONException is rethrown as DataParseException. Each parsed reason is logged
 * through toString.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 举报原因 (report reason) parsed from JSON.
 */
public class Reason extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// id
	private String name;// 原因

	public Reason(JSONObject jsonObject) throws DataParseException {
		// Nothing is read or logged when the argument is null.
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");

				log_i(toString());
			} catch (JSONException e) {
				// The JSONException is wrapped as the cause.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Reason [id=" + id
				+ ", name=" + name + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
