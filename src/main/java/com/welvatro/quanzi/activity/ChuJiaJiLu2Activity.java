/*
 * Shows the same bid list as ChuJiaJiLuActivity, with the same loading and paging. It swaps only
 * the row adapter, which it builds from the list alone without the num value.
 */
package com.welvatro.quanzi.activity;

import java.util.ArrayList;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.adapter.ChuJiaList2Adapter;
import com.welvatro.quanzi.model.ChuJia;

/**
 * 求购的出价记录，求购者可向某个出价购买
 */
public class ChuJiaJiLu2Activity extends ChuJiaJiLuActivity {

	@Override
	protected HemaAdapter newAdapter(ArrayList<ChuJia> chujias) {
		return new ChuJiaList2Adapter(mContext, chujias);
	}
}
