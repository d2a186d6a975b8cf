// Stand-in for the hm_FrameWork library (not served by any registry): the saved third-party-login flag.
package com.welvatro.hm_FrameWork;

import android.content.Context;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class HemaUtil {
	/** Saves whether a third-party login is kept (key "thirdsave", "true"/"false"). */
	public static void setThirdSave(Context context, boolean save) {
		XtomSharedPreferencesUtil.save(context, "thirdsave", String.valueOf(save));
	}
}
