/*
 * Robolectric tests of paging in eight search screens. Each screen is paired by index with the
 * server path its list asks (PATHS) and the word it searches (KEYWORDS). screens() signs in the
 * buyer, seeds goods, a circle, silver offers and orders through direct server calls, and builds
 * every screen. Each test then drives a screen's refresh/load-more layout through TestSupport
 * helpers and reads the page parameter the server last received on that path. The two arrays and
 * the screens array must stay the same length and in the same order.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.SELLER;
import static com.welvatro.quanzi.TestSupport.SELLER_PW;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.search;
import static com.welvatro.quanzi.TestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest {
	/**
	 * Index i belongs to screens()[i], so the five goods screens all query blog_list.
	 */
	private static final String[] PATHS = { "blog_list", "blog_list", "blog_list", "blog_list", "blog_list", "coin_sale_list",
			"my_account_list", "forum_list" };
	/**
	 * These words match the seeded data: the goods' word for the five goods screens, the offers'
	 * location for the silver screen, and single characters elsewhere. The first test also
	 * searches substring(0, 1) of each, so none may be empty.
	 */
	private static final String[] KEYWORDS = { "水果", "水果", "水果", "水果", "水果", "大明湖", "李四", "出" };

	/**
	 * Signed in as the buyer, with two pages of the seller's advertised goods (also in the seller's circle),
	 * of the seller's silver offers at 大明湖 and of the buyer's orders for them; the eight search screens,
	 * built with the extras their callers give, in the order of PATHS.
	 */
	private static Activity[] screens() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		TestSupport.place("117.000", "36.650");
		// Eleven goods, 22 offers and 11 orders are the counts the Javadoc calls two pages; both
		// tests need a second page to exist.
		String seller = TestSupport.advertise(SELLER, SELLER_PW, "100", TestSupport.goods(11));
		call("circle_add", "token", seller, "name", "果园", "date", "", "location", "大明湖", "lng", "117.010", "lat", "36.660");
		// The circle is looked up by its name on page 0, and the first listed item's id is taken,
		// so the new circle must come first.
		String circle = call("circle_list", "keytype", "4", "keyid", "果园", "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0).getString("id");
		for (int i = 0; i < 22; i++)
			call("coin_sale", "token", seller, "keytype", "1", "num", "1", "price", "1", "location", "大明湖", "lng", "117.010",
					"lat", "36.660", "time", "");
		String buyer = TestSupport.token(BUYER, BUYER_PW);
		// bought is only advanced by the inner loop. Each outer pass re-lists page 0 of the lake's
		// offers and buys from it until eleven purchases have been made.
		for (int bought = 0; bought < 11;) {
			JSONArray offers = call("coin_sale_list", "keytype", "3", "keyid", "大明湖", "orderby", "1", "distance", "0", "page", "0")
					.getJSONObject("infor").getJSONArray("listItems");
			for (int i = 0; i < offers.length() && bought < 11; i++, bought++)
				call("coin_buy", "token", buyer, "id", offers.getJSONObject(i).getString("id"));
		}
		// The extras differ per screen. The circle screens need the circle's id, under circle_id
		// for one and id for the other.
		return new Activity[] { build(SearchBigGuanggaoActivity.class, new Intent().putExtra("typename", "全部")),
				build(SearchGuanggaoGoodsActivity.class, new Intent().putExtra("typename", "全部")),
				build(SearchGoodsActivity.class, new Intent().putExtra("typename", "商场")),
				build(SearchQuanziGoodsActivity.class, new Intent().putExtra("typename", "全部").putExtra("circle_id", circle)),
				build(SearchQuanziGuanggaoActivity.class, new Intent().putExtra("id", circle)),
				build(SearchQianzhuangActivity.class, new Intent()), build(SearchMyorderActivity.class, new Intent()),
				build(SearchLuntanActivity.class, new Intent()) };
	}

	private static Activity build(Class<? extends Activity> type, Intent extras) {
		// setClass changes and returns the same Intent, and setup() takes the activity through
		// create, start and resume before get() returns it.
		return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@Test
	public void aNewSearchLoadsMoreFromItsSecondPage() throws Exception {
		Activity[] screens = screens();
		for (int i = 0; i < screens.length; i++) {
			Activity a = screens[i];
			ViewGroup layout = a.findViewById(R.id.refreshLoadmoreLayout);
			// The full word puts the screen on page 0. Two load-mores then take it to page 2.
			search(a, KEYWORDS[i], false);
			for (boolean keyboard : new boolean[] { false, true }) {
				loadMore(layout);
				settle();
				loadMore(layout);
				settle();
				// A new, shorter search must restart at page 0, and the load-more after it must
				// ask page 1, not 3. Both values of the flag are covered.
				search(a, KEYWORDS[i].substring(0, 1), keyboard);
				assertEquals("0", TestSupport.current().asked(PATHS[i]).get("page"));
				loadMore(layout);
				settle();
				assertEquals(a.getClass().getSimpleName() + " " + keyboard, "1", TestSupport.current().asked(PATHS[i]).get("page"));
			}
		}
	}

	@Test
	public void aFailedLoadEndsAndItsRetryAsksTheSamePage() throws Exception {
		Activity[] screens = screens();
		for (int i = 0; i < screens.length; i++) {
			String name = screens[i].getClass().getSimpleName();
			ViewGroup layout = screens[i].findViewById(R.id.refreshLoadmoreLayout);
			// The last child of the layout is taken as the load-more footer, whose text is read
			// after each load.
			TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
			search(screens[i], KEYWORDS[i], false);
			// a server error, then a dropped connection, then an answer: all three ask page 1
			for (String how : new String[] { "error", "drop", null }) {
				TestSupport.current().failing(PATHS[i], how);
				loadMore(layout);
				settle();
				// After a server error or a dropped connection, the page counter must not move on.
				// The following successful load therefore still asks page 1, and the footer
				// returns to its idle text each time.
				assertEquals(name + " " + how, "1", TestSupport.current().asked(PATHS[i]).get("page"));
				assertEquals(name + " " + how, "加载更多", footer.getText().toString());
			}
			for (String how : new String[] { "error", "drop" }) {
				TestSupport.current().failing(PATHS[i], how);
				pull(layout);
				settle();
				// A failed pull refresh asks page 0, and the layout's first child must be GONE
				// afterwards, so the refresh indicator does not stay up.
				assertEquals(name + " " + how, "0", TestSupport.current().asked(PATHS[i]).get("page"));
				assertEquals(name + " " + how, View.GONE, layout.getChildAt(0).getVisibility());
			}
			// The first five screens share blog_list, so the failure mode is cleared before the
			// next screen uses the same path.
			TestSupport.current().failing(PATHS[i], null);
		}
	}
}
