/*
 * Reads push state that other code stored in shared preferences under fixed keys, and reads
 * application meta-data from the manifest. Every method is static and keeps no state of its own.
 * The boolean checks count only the exact string "true" as set.
 */
package com.welvatro.quanzi.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 推送工具：绑定信息和消息标记保存在 SharedPreferences
 */
public class PushUtils {

	/**
	 * 是否已绑定推送
	 */
	public static boolean hasBind(Context context) {
		return "true".equals(XtomSharedPreferencesUtil.get(context, "push_bind"));
	}

	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_userid");
	}

	public static String getChannelId(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_channelid");
	}

	/**
	 * 某类推送消息是否未读
	 */
	public static boolean getmsgreadflag(Context context, String type) {
		// The key is the prefix plus the type, so type "2" reads push_msg_2; a missing key gives
		// false.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "push_msg_" + type));
	}

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null both when the application has no meta-data and when the package lookup
			// fails; a missing key also yields null.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
