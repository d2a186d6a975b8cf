// Stand-in for the xtom.frame library (not served by any registry): string settings kept in one SharedPreferences file.
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_frame";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The saved value, or "" when nothing is saved under key (callers compare it with equals). */
	public static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
