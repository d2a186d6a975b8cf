/*
 * Keeps the process-wide application object in a static field, together with the logged-in user
 * and the init data that other classes read and set. Both live only in memory.
 */
package com.welvatro.quanzi;

import android.app.Application;

import com.welvatro.quanzi.model.SysInitInfo;
import com.welvatro.quanzi.model.User;

/**
 * 应用：保存当前登录用户和系统配置（仅在内存中）
 */
public class QuanziApplication extends Application {
	private static QuanziApplication application;
	private User user;
	private SysInitInfo sysInitInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static QuanziApplication getInstance() {
		return application;
	}

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}
}
