/*
 * Robolectric tests of the ads tab, with the device placed at a fixed point. Ads posted by two
 * users are listed nearest first as "title distance" rows joined by commas. The distance buttons
 * widen or narrow the list and restart its paging. The image button opens BigguanggaoActivity,
 * which lists every ad.
 */
package com.welvatro.quanzi.fragment;

import static com.welvatro.quanzi.TestSupport.advertise;
import static com.welvatro.quanzi.TestSupport.count;
import static com.welvatro.quanzi.TestSupport.goods;
import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.loaded;
import static com.welvatro.quanzi.TestSupport.names;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.BigguanggaoActivity;
import com.welvatro.quanzi.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GuangGaoFragmentTest {
	@Test
	public void listsAdsWithinTheChosenDistanceNearestFirstAndOpensLargeAreaAds() throws Exception {
		// The place is set before MainActivity starts, so the tab has a position to measure
		// distances from.
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		advertise("13800000002", "654321", "5", "李四的水果"); // 1.43 km away
		advertise("13800000001", "123456", "5", "张三的书"); // here
		GuangGaoFragment tab = loaded(tab(main, R.id.layout_1, GuangGaoFragment.class));
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// Under the first distance choice only the ad at 0.00 km is listed, so the one 1.43 km
		// away lies outside it.
		TestSupport.idleUntil(() -> "张三的书 0.00km".equals(names(list)));

		tab.findViewById(R.id.dingwei).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_juli).getVisibility());
		// laydian2 takes in the ad 1.43 km away, and laydian1 drops it again, so both directions
		// of the chooser are covered.
		tab.findViewById(R.id.laydian2).performClick();
		TestSupport.idleUntil(() -> "张三的书 0.00km,李四的水果 1.43km".equals(names(list)));
		tab.findViewById(R.id.laydian1).performClick();
		TestSupport.idleUntil(() -> "张三的书 0.00km".equals(names(list)));

		tab.findViewById(R.id.img).performClick();
		BigguanggaoActivity big = next(main, BigguanggaoActivity.class);
		ListView bigList = (ListView) big.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> "张三的书 0.00km,李四的水果 1.43km".equals(names(bigList)));
	}

	@Test
	public void aDistanceTapStartsPagingAgain() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		advertise("13800000002", "654321", "5", goods(11));
		GuangGaoFragment tab = loaded(tab(main, R.id.layout_1, GuangGaoFragment.class));
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// Eleven ads give a first load of 10 rows and 11 after loadMore. After the first pass the
		// list holds 11, so seeing 10 again after the laydian3 tap shows that the tap reloaded
		// from the first page. Had paging carried on, the count would not fall back to 10.
		for (int distance : new int[] { R.id.laydian2, R.id.laydian3 }) {
			tab.findViewById(distance).performClick();
			TestSupport.idleUntil(() -> count(list) == 10);
			loadMore(tab.findViewById(R.id.refreshLoadmoreLayout));
			TestSupport.idleUntil(() -> count(list) == 11);
		}
	}
}
