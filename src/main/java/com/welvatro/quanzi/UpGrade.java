/*
 * Compares the server's latest Android version in the stored SysInitInfo with the installed
 * versionName and, when the server's is newer, shows a dialog whose positive button hands the
 * update URL to ACTION_VIEW. The dialog field is kept per UpGrade instance and decides whether
 * later calls to check show it again.
 */
package com.welvatro.quanzi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.welvatro.quanzi.model.SysInitInfo;

/**
 * 版本检查：服务器版本比当前版本新时提示更新
 */
public class UpGrade {
	private Context mContext;
	private AlertDialog dialog;

	public UpGrade(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 检查更新。非强制更新每次启动只提示一次，强制更新每次回到首页都提示。
	 */
	public void check() {
		SysInitInfo info = QuanziApplication.getInstance().getSysInitInfo();
		// Nothing happens before the init data is stored, or when the server version is not newer.
		if (info == null || compare(info.getAndroid_last_version(), getVersion()) <= 0)
			return;
		boolean must = "1".equals(info.getAndroid_must_update());
		// An optional update is offered once per instance. A forced update is offered again
		// whenever the earlier dialog is no longer showing.
		if (dialog != null && (dialog.isShowing() || !must))
			return;
		final String url = info.getAndroid_update_url();
		// A forced update cannot be dismissed with back and gets no negative button.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + info.getAndroid_last_version() + "，是否立即更新？")
				.setCancelable(!must)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		if (!must)
			builder.setNegativeButton("以后再说", null);
		dialog = builder.show();
	}

	private String getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// A null version compares as all zeros, so any server version with a nonzero segment
			// counts as newer.
			return null;
		}
	}

	/**
	 * 按"."分段比较版本号，返回正数表示 v1 较新
	 */
	private static int compare(String v1, String v2) {
		String[] a = v1 == null ? new String[0] : v1.split("\\.");
		String[] b = v2 == null ? new String[0] : v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing or non-numeric segments count as 0: "1.10" against "1.9" gives 10 - 9 = 1
			// (newer), and "1.2" against "1.2.0" gives 0.
			int d = number(a, i) - number(b, i);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
