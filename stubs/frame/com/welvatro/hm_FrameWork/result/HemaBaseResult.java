// Stand-in for the hm_FrameWork library (not served by any registry): the answer envelope
// {"success": true|false, "msg": "...", "error_code": n, "infor": ...}.
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		try {
			success = jsonObject.optBoolean("success");
			msg = get(jsonObject, "msg");
			error_code = jsonObject.optInt("error_code");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
