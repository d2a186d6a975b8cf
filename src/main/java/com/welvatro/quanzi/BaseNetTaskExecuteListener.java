/*
 * Abstract base for request listeners: it keeps the caller's context for subclasses and offers a
 * shared check for blank server strings.
 */
package com.welvatro.quanzi;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetWorker;

/**
 * 网络请求监听基类（列表页自带的网络请求用）
 */
public abstract class BaseNetTaskExecuteListener implements
		HemaNetWorker.OnTaskExecuteListener {
	protected Context mContext;

	public BaseNetTaskExecuteListener(Context context) {
		this.mContext = context;
	}

	/**
	 * 判断字符串是否为空（null、""或"null"）
	 */
	protected boolean isNull(String str) {
		// No trimming is done, so isNull("null") is true but isNull(" ") is false.
		return str == null || "".equals(str) || "null".equals(str);
	}
}
