/*
 * Reuses AdSetActivity, fixing keytype to "2" and taking keyid from the "id" extra.
 */
package com.welvatro.quanzi.activity;

/**
 * 广告设置（关联账号的广告，按id）
 */
public class AdSet2Activity extends AdSetActivity {

	@Override
	protected void getExras() {
		keytype = "2";
		keyid = mIntent.getStringExtra("id");
	}
}
