/*
 * Parses the settings object returned at start-up into read-only fields: the service and plugin
 * roots, the page size, the update flags and the ad price. The constructor fills every field from
 * the given JSON and logs the result. The getters only return the stored values, and nothing sets
 * them afterwards.
 */
package com.welvatro.quanzi.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * System settings returned by init.
 */
public class SysInitInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sys_web_service;// 接口根地址
	private String sys_plugins;// 插件根地址
	private int sys_pagesize;// 每页条数
	private String android_must_update;// 是否强制更新 0否 1是
	private String android_last_version;// 最新版本号
	private String android_update_url;// 更新地址
	private String ad_money;// 广告单价

	/**
	 * A null object throws nothing and leaves every string null and the page size 0.
	 */
	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				// Unlike the string fields, the page size goes through getInt, which throws
				// JSONException when the key is missing or not a number; that case reaches the
				// caller as DataParseException.
				sys_pagesize = jsonObject.getInt("sys_pagesize");
				android_must_update = get(jsonObject, "android_must_update");
				android_last_version = get(jsonObject, "android_last_version");
				android_update_url = get(jsonObject, "android_update_url");
				ad_money = get(jsonObject, "ad_money");

				log_i(toString());
			} catch (JSONException e) {
				// Wrapping the exception means callers handle one exception type, and no
				// half-filled object is returned to them.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins
				+ ", sys_pagesize=" + sys_pagesize
				+ ", android_must_update=" + android_must_update
				+ ", android_last_version=" + android_last_version
				+ ", android_update_url=" + android_update_url
				+ ", ad_money=" + ad_money + "]";
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getAndroid_must_update() {
		return android_must_update;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getAd_money() {
		return ad_money;
	}

}
