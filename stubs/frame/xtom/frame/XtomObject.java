// Stand-in for the xtom.frame library (not served by any registry): base of the app's models.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class XtomObject {

	/** The value under key as a string, or null when the key is absent or JSON null. */
	protected String get(JSONObject jsonObject, String key) throws JSONException {
		if (!jsonObject.has(key) || jsonObject.isNull(key))
			return null;
		return jsonObject.getString(key);
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}
}
