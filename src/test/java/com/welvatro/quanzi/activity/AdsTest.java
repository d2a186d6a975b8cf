package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.advertise;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.count;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.goods;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.loadMore;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.names;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.post;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.start;
import static com.welvatro.quanzi.fragment.GuangGaoFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		MainActivity main = start("13800000001", "123456");
		advertise("13800000002", "654321", "5", "李四的水果", "李四的花");
		tab(main).findViewById(R.id.edittext).performClick();
		SearchGuanggaoGoodsActivity search = open(main, SearchGuanggaoGoodsActivity.class);
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("花");
		search.findViewById(R.id.search).performClick();
		TestSupport.idleUntil(() -> "李四的花 1.43km".equals(names(list(search))));
	}

	@Test
	public void largeAreaAdsAreListedPagedAndSearched() throws Exception {
		MainActivity main = start("13800000001", "123456");
		advertise("13800000002", "654321", "5", goods(11));
		GuangGaoFragment tab = tab(main);
		tab.findViewById(R.id.img).performClick();
		BigguanggaoActivity big = open(main, BigguanggaoActivity.class);
		TestSupport.idleUntil(() -> count(list(big)) == 10);
		loadMore(big.findViewById(R.id.refreshLoadmoreLayout));
		TestSupport.idleUntil(() -> count(list(big)) == 11 && names(list(big)).endsWith(",水果1 1.43km"));

		big.findViewById(R.id.edittext).performClick();
		SearchBigGuanggaoActivity search = open(big, SearchBigGuanggaoActivity.class);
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
		MainActivity main = start("13800000001", "123456");
		advertise("13800000001", "123456", null, "张三的书");
		GuangGaoFragment tab = tab(main);
		tab.findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity mine = open(main, MyguanggaoActivity.class);
		TestSupport.idleUntil(() -> list(mine).getAdapter() != null);
		assertEquals("", names(list(mine)));
		mine.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity set = open(mine, AdSetActivity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("5");
		assertEquals("25", ((TextView) set.findViewById(R.id.yinbi)).getText().toString()); // 5² × ad_money 1 × 60/60
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("475", silver("1"));

		tab.findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity again = open(main, MyguanggaoActivity.class);
		TestSupport.idleUntil(() -> "张三的书".equals(names(list(again))));
		again.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity running = open(again, AdSetActivity.class);
		TestSupport.idleUntil(() -> "60".equals(((TextView) running.findViewById(R.id.time)).getText().toString()));
		assertEquals("25", ((TextView) running.findViewById(R.id.yinbi)).getText().toString());
		assertFalse(running.findViewById(R.id.juli).isEnabled());
	}

	@Test
	public void anAdIsRefusedWithoutTimeOrWithTooLittleSilver() throws Exception {
		MainActivity main = start("13800000003", "111111"); // 王五 has no silver
		tab(main).findViewById(R.id.title_btn_right).performClick();
		MyguanggaoActivity mine = open(main, MyguanggaoActivity.class);
		mine.findViewById(R.id.title_btn_right).performClick();
		AdSetActivity set = open(mine, AdSetActivity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		set.findViewById(R.id.login_confirm).performClick();
		assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("5");
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "银币不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void promotionListsLinkedAccountsAndPaysForTheirAds() throws Exception {
		MainActivity main = start("13800000001", "123456");
		advertise("13800000002", "654321", null, "李四的水果");
		main.findViewById(R.id.tuiguang).performClick();
		TuiGuangActivity promotion = open(main, TuiGuangActivity.class);
		GridView grid = (GridView) promotion.findViewById(R.id.gridview);
		TestSupport.idleUntil(() -> grid.getAdapter() != null);
		promotion.findViewById(R.id.button).performClick();
		assertEquals("请输入要关联的账号", ShadowToast.getTextOfLatestToast());
		((EditText) promotion.findViewById(R.id.edittext)).setText("13800000009");
		promotion.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) promotion.findViewById(R.id.edittext)).setText("13800000002");
		promotion.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> !grid.getAdapter().isEmpty());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("李四", ((TextView) cell.findViewById(R.id.text1)).getText().toString());

		cell.performClick();
		assertEquals("2", open(promotion, HisInforActivity.class).getIntent().getStringExtra("id"));
		cell.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 查看广告
		Myguanggao2Activity ads = open(promotion, Myguanggao2Activity.class);
		TestSupport.idleUntil(() -> list(ads).getAdapter() != null);
		assertEquals("", names(list(ads)));
		ads.findViewById(R.id.title_btn_right).performClick();
		AdSet2Activity set = open(ads, AdSet2Activity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its settings came
		((EditText) set.findViewById(R.id.time)).setText("60");
		((EditText) set.findViewById(R.id.juli)).setText("2");
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("496", silver("1")); // the promoter pays 2² × 60/60

		Myguanggao2Activity shown = Robolectric.buildActivity(Myguanggao2Activity.class, ads.getIntent()).setup().get();
		TestSupport.idleUntil(() -> "李四的水果".equals(names(list(shown))));
	}

	/** The screen the activity started last, opened as Android would. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/** The user's silver as the stand-in holds it. */
	static String silver(String id) throws Exception {
		return post("client_get", "token", QuanziApplication.getInstance_2().getUser_2().getToken(), "id", id)
				.getJSONArray("infor").getJSONObject(0).getString("silver");
	}
}
