/*
 * Exercises the ad screens under Robolectric against the test server: keyword search, the
 * large-area list and its search, a user's own ad settings and payment, refusals, and promotion
 * through linked accounts. Each test fixes the location with place, signs in with
 * TestSupport.start and calls advertise with an account and ad names before opening screens. ads
 * returns the ads tab only after its first list has come, list finds a screen's listview, and
 * names or count read it. Payments are checked through silver, which reads a user's balance from
 * the server record.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.advertise;
import static com.welvatro.quanzi.TestSupport.count;
import static com.welvatro.quanzi.TestSupport.goods;
import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.loaded;
import static com.welvatro.quanzi.TestSupport.names;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.fragment.GuangGaoFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void searchesAdsByKeywordAndRefusesAnEmptyOne() throws Exception {
		// With the location fixed by place, names shows each ad with its distance, 1.43km in these
		// tests.
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		advertise("13800000002", "654321", "5", "李四的水果", "李四的花");
		ads(main).findViewById(R.id.edittext).performClick();
		SearchGuanggaoGoodsActivity search = next(main, SearchGuanggaoGoodsActivity.class);
		// An empty keyword is refused before any request, so the toast is checked without waiting.
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("花");
		search.findViewById(R.id.search).performClick();
		// Of the two ads, only 李四的花 matches 花.
		TestSupport.idleUntil(() -> "李四的花 1.43km".equals(names(list(search))));
	}

	@Test
	public void largeAreaAdsAreListedPagedAndSearched() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		// goods(11) gives eleven ads: ten on the first page and one more after loadMore, which is
		// 水果1.
		advertise("13800000002", "654321", "5", goods(11));
		GuangGaoFragment tab = ads(main);
		tab.findViewById(R.id.img).performClick();
		BigguanggaoActivity big = next(main, BigguanggaoActivity.class);
		TestSupport.idleUntil(() -> count(list(big)) == 10);
		loadMore(big.findViewById(R.id.refreshLoadmoreLayout));
		TestSupport.idleUntil(() -> count(list(big)) == 11 && names(list(big)).endsWith(",水果1 1.43km"));

		big.findViewById(R.id.edittext).performClick();
		SearchBigGuanggaoActivity search = next(big, SearchBigGuanggaoActivity.class);
		((EditText) search.findViewById(R.id.edittext)).setText("水果");
		for (int i = 0; i < 2; i++) { // each search pages from its start
			search.findViewById(R.id.search).performClick();
			TestSupport.idleUntil(() -> count(list(search)) == 10);
			loadMore(search.findViewById(R.id.refreshLoadmoreLayout));
			TestSupport.idleUntil(() -> count(list(search)) == 11);
		}
		((EditText) search.findViewById(R.id.edittext)).setText("水果11");
		search.findViewById(R.id.search).performClick();
		TestSupport.idleUntil(() -> "水果11 1.43km".equals(names(list(search))));
	}

	@Test
	public void myAdsAreListedAndTheirSettingsLoadedChangedAndPaidFor() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		advertise("13800000001", "123456", null, "张三的书");
		GuangGaoFragment tab = ads(main);
		tab.findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity mine = next(main, MyguanggaoActivity.class);
		TestSupport.idleUntil(() -> list(mine).getAdapter() != null);
		// Before any payment the user's own ad list loads empty.
		assertEquals("", names(list(mine)));
		mine.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity set = next(mine, AdSetActivity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("5");
		assertEquals("25", ((TextView) set.findViewById(R.id.yinbi)).getText().toString()); // 5² × ad_money 1 × 60/60
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Paying the 25 leaves user 1 with 475 silver on the server.
		assertEquals("475", silver("1"));

		tab.findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity again = next(main, MyguanggaoActivity.class);
		// After the payment the own list, empty before, shows 张三的书.
		TestSupport.idleUntil(() -> "张三的书".equals(names(list(again))));
		again.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity running = next(again, AdSetActivity.class);
		TestSupport.idleUntil(() -> "60".equals(((TextView) running.findViewById(R.id.time)).getText().toString()));
		assertEquals("25", ((TextView) running.findViewById(R.id.yinbi)).getText().toString());
		// While the ad runs, its settings load back as time 60 and cost 25, and juli is disabled.
		assertFalse(running.findViewById(R.id.juli).isEnabled());
	}

	@Test
	public void anAdIsRefusedWithoutTimeOrWithTooLittleSilver() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000003", "111111"); // 王五 has no silver
		ads(main).findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity mine = next(main, MyguanggaoActivity.class);
		mine.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity set = next(mine, AdSetActivity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		// An empty time is refused before any request.
		set.findViewById(R.id.login_confirm).performClick();
		assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("5");
		set.findViewById(R.id.login_confirm).performClick();
		// With time and distance set, the save goes to the server, which refuses it for 王五's
		// balance.
		TestSupport.idleUntil(() -> "银币不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void promotionListsLinkedAccountsAndPaysForTheirAds() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		advertise("13800000002", "654321", null, "李四的水果");
		main.findViewById(R.id.tuiguang).performClick();
		TuiGuangActivity promotion = next(main, TuiGuangActivity.class);
		GridView grid = promotion.findViewById(R.id.gridview);
		// The grid's adapter comes with the first list and must be there before the button is
		// tried.
		TestSupport.idleUntil(() -> grid.getAdapter() != null);
		promotion.findViewById(R.id.button).performClick();
		assertEquals("请输入要关联的账号", ShadowToast.getTextOfLatestToast());
		((EditText) promotion.findViewById(R.id.edittext)).setText("13800000009");
		promotion.findViewById(R.id.button).performClick();
		// An unknown account is refused by the server.
		TestSupport.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) promotion.findViewById(R.id.edittext)).setText("13800000002");
		promotion.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> !grid.getAdapter().isEmpty());
		View cell = row(grid, 0);
		assertEquals("李四", ((TextView) cell.findViewById(R.id.text1)).getText().toString());

		cell.performClick();
		// A click on the linked account opens HisInforActivity with its id 2.
		assertEquals("2", next(promotion, HisInforActivity.class).getIntent().getStringExtra("id"));
		cell.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 查看广告
		Myguanggao2Activity ads = next(promotion, Myguanggao2Activity.class);
		TestSupport.idleUntil(() -> list(ads).getAdapter() != null);
		// 李四's ad list loads empty until its ad is paid for.
		assertEquals("", names(list(ads)));
		ads.findViewById(R.id.title_btn_right).performClick();
		AdSet2Activity set = next(ads, AdSet2Activity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("2");
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("496", silver("1")); // the promoter pays 2² × 60/60

		// A new screen built from the same intent now lists 李四的水果.
		Myguanggao2Activity shown = Robolectric.buildActivity(Myguanggao2Activity.class, ads.getIntent()).setup().get();
		TestSupport.idleUntil(() -> "李四的水果".equals(names(list(shown))));
	}

	/** The ads tab, once its first list has come. */
	private static GuangGaoFragment ads(MainActivity main) throws Exception {
		// loaded waits for the tab's first list, so clicks happen on a tab that has finished
		// loading.
		return loaded(tab(main, R.id.layout_1, GuangGaoFragment.class));
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/** The user's silver as the stand-in holds it. */
	private static String silver(String id) throws Exception {
		return TestSupport.standIn(id).getString("silver");
	}
}
