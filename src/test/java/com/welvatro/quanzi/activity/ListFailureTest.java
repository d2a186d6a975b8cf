/*
 * Checks, across nine list screens, that a failed load-more or pull refresh ends its loading and
 * that the retry asks the same page. For the three search screens and the coin-sale screen, it
 * also checks that a new query starts again from page 0, so the next load-more asks page 1.
 * build() opens a screen with its extras and waits for the first answer. Each check reads the last
 * request to a path from TestSupport.current().
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.search;
import static com.welvatro.quanzi.TestSupport.settle;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.model.GoodsInfor;

@RunWith(RobolectricTestRunner.class)
public class ListFailureTest {
	/** The screen built with the extras its caller gives, once its first request is answered. */
	private static Activity build(Class<? extends Activity> type, Intent extras) throws InterruptedException {
		// setClass points the given intent at the screen's class, so callers pass only extras.
		Activity a = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		settle();
		return a;
	}

	private static String footer(ViewGroup layout) {
		// The footer is the refresh layout's last child.
		return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
	}

	/**
	 * Unlike Runnable, run may throw, so a search call can sit inside the lambda.
	 */
	private interface Query {
		void run() throws Exception;
	}

	/** Load-more and load-more again, then a new query of the screen; returns the page its next load-more asks. */
	private static String afterNewQuery(Activity a, String path, Query query) throws Exception {
		ViewGroup layout = a.findViewById(R.id.refreshLoadmoreLayout);
		// Two load-mores take the screen to page 2 before the new query. Example: pages 1 and 2
		// are asked, the query asks 0, and the next load-more must ask 1, not 3.
		loadMore(layout);
		settle();
		loadMore(layout);
		settle();
		query.run();
		settle();
		assertEquals("0", TestSupport.current().asked(path).get("page"));
		loadMore(layout);
		settle();
		return TestSupport.current().asked(path).get("page");
	}

	@Test
	public void failedLoadsEndAndTheRetryAsksTheSamePage() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		// Screens pair with paths by index, and the mall, last, also lists from blog_list.
		Activity[] screens = { build(Myguanggao2Activity.class, new Intent().putExtra("id", "2")),
				build(MyguanggaoActivity.class, new Intent()),
				build(BigguanggaoActivity.class, new Intent().putExtra("goods", new ArrayList<GoodsInfor>())),
				build(QuanziListActivity.class, new Intent()), build(QianzhuangActivity.class, new Intent()),
				build(SearchOrderActivity.class, new Intent().putExtra("id", "1")), build(SearchCardActivity.class, new Intent()),
				build(SearchQuanziActivity.class, new Intent()), TestSupport.mall(main) };
		String[] paths = { "blog_list", "blog_list", "blog_list", "circle_list", "coin_sale_list", "account_list", "card_list",
				"circle_list", "blog_list" };
		for (int i = 0; i < screens.length; i++) {
			String name = screens[i].getClass().getSimpleName(), path = paths[i];
			ViewGroup layout = screens[i].findViewById(R.id.refreshLoadmoreLayout);
			// Search screens list nothing until a keyword is searched.
			if (name.startsWith("Search"))
				search(screens[i], "a", false);
			// a server error, then a dropped connection, then an answer: all three ask page 1
			for (String how : new String[] { "error", "drop", null }) {
				TestSupport.current().failing(path, how);
				loadMore(layout);
				settle();
				// Neither failure moves the page on: all three tries ask page 1, and the footer
				// returns to 加载更多 each time.
				assertEquals(name + " " + how, "1", TestSupport.current().asked(path).get("page"));
				assertEquals(name + " " + how, "加载更多", footer(layout));
			}
			for (String how : new String[] { "error", "drop" }) {
				TestSupport.current().failing(path, how);
				pull(layout);
				settle();
				// A failed refresh asks page 0 and leaves the header, the first child, hidden.
				assertEquals(name + " " + how, "0", TestSupport.current().asked(path).get("page"));
				assertEquals(name + " " + how, View.GONE, layout.getChildAt(0).getVisibility());
			}
			// Several screens share a path, so the failure is cleared before the next screen.
			TestSupport.current().failing(path, null);
		}
	}

	@Test
	public void aNewQueryLoadsMoreFromItsSecondPage() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		Activity[] searches = { build(SearchOrderActivity.class, new Intent().putExtra("id", "1")),
				build(SearchCardActivity.class, new Intent()), build(SearchQuanziActivity.class, new Intent()) };
		String[] paths = { "account_list", "card_list", "circle_list" };
		for (int i = 0; i < searches.length; i++) {
			Activity a = searches[i];
			search(a, "a", false);
			// Each new query runs once with the keyboard flag off and once with it on.
			for (boolean keyboard : new boolean[] { false, true })
				assertEquals(a.getClass().getSimpleName(), "1", afterNewQuery(a, paths[i], () -> search(a, "b", keyboard)));
		}
		QianzhuangActivity bank = (QianzhuangActivity) build(QianzhuangActivity.class, new Intent());
		// On the coin-sale screen, a click on laydian2 or rbt1 is the new query.
		for (int id : new int[] { R.id.laydian2, R.id.rbt1 })
			assertEquals("1", afterNewQuery(bank, "coin_sale_list", () -> bank.findViewById(id).performClick()));
	}
}
