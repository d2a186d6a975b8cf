/*
 * Opens the login screen from the given context with a plain explicit intent and no extras.
 */
package com.welvatro.quanzi;

import android.content.Context;
import android.content.Intent;

import com.welvatro.quanzi.activity.LoginActivity;

/**
 * 未登录时跳转登录页
 */
public class ToLogin {
	public static void showLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}
}
