/*
 * Drives the app's list and pager adapters under Robolectric and checks five behaviours:
 * review-list countdowns, pagers rebuilt after recreation, failed load-more retries, recycled rows
 * keeping their item's state, and image pagers dropping destroyed pages. Each test signs in
 * through TestSupport and seeds the stubbed server with call, post and upload. It then clicks
 * through the screens and waits on asynchronous work with idleUntil, idle or settle.
 * awaitingReview builds the circle and goods that fill the review list. countdowns inspects live
 * threads by reflection, so the tests can see the adapter's timers without touching its fields.
 */
package com.welvatro.quanzi.adapter;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.SELLER;
import static com.welvatro.quanzi.TestSupport.SELLER_PW;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.detail;
import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.open;
import static com.welvatro.quanzi.TestSupport.page;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.post;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.tab;
import static com.welvatro.quanzi.TestSupport.text;
import static com.welvatro.quanzi.TestSupport.token;
import static com.welvatro.quanzi.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.activity.HisInforActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.MySaveActivity;
import com.welvatro.quanzi.activity.MyOrderListActivity;
import com.welvatro.quanzi.activity.MyShenheActivity;
import com.welvatro.quanzi.activity.NoticeListActivity;
import com.welvatro.quanzi.activity.OrderListActivity;
import com.welvatro.quanzi.activity.WealthActivity;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.fragment.FirstPageFragment;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
	/** The countdown threads of the review list's adapter that are still running. */
	private static int countdowns(Object adapter) {
		// Scans every thread the JVM reports and counts the live ones whose class name ends in
		// Goods4Adapter$TimeThread. Only threads whose this$0 field points at the given adapter
		// are counted; that is the hidden field an inner-class instance uses to reach its
		// enclosing object.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().endsWith("Goods4Adapter$TimeThread"))
				try {
					Field outer = t.getClass().getDeclaredField("this$0");
					outer.setAccessible(true);
					n += outer.get(t) == adapter ? 1 : 0;
				} catch (ReflectiveOperationException e) {
					// A reflection failure fails the test instead of silently counting the thread
					// as zero.
					throw new AssertionError(e);
				}
		return n;
	}

	/** 李四 joins 张三's circle, whose goods 张三 checks, and posts the goods named; the first to end its wait in seconds. */
	private static void awaitingReview(int seconds, String... names) throws Exception {
		// The BUYER account owns the circle and the SELLER account joins it, so the goods posted
		// below reach the owner's review list.
		String owner = token(BUYER, BUYER_PW), member = token(SELLER, SELLER_PW);
		call("circle_add", "token", owner, "name", "茶友会", "date", "2024-01-01", "location", "济南", "lng", "117.0", "lat", "36.6");
		// Index 0 is the circle just added only while the store holds no other circle.
		String circle = TestSupport.current().table("circle").get(0).getString("id");
		// Review is switched on before the member joins and posts, so every post below lands in
		// the owner's review list.
		call("circle_set", "token", owner, "check", "1");
		call("circle_operate", "token", member, "id", circle, "operatetype", "1");
		for (String name : names)
			post(member, "商场", name, "25", "3", "");
		// Index names.length - 1 is the row that gets the deadline. The countdown test passes
		// ("茶杯", "茶壶") and expects 茶壶 to stay, so this row must be 茶杯, the first name given.
		JSONObject first = TestSupport.current().table("goods").get(names.length - 1);
		// The deadline is now plus seconds, in the format shown; for example, 3 gives a deadline
		// 3000 ms ahead. The other goods keep whatever deadline the post gave them.
		first.put("deadline", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + seconds * 1000L));
	}

	/**
	 * Finds a row by making each row and comparing its R.id.name text. An absent name fails with
	 * the name as the message.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(text(row(list, i), R.id.name)))
				return i;
		throw new AssertionError(name);
	}

	@Test
	public void reviewCountdownsStopWithTheirRowAndEndOnTheMainThread() throws Exception {
		CenterFragment me = tab(TestSupport.start(BUYER, BUYER_PW), R.id.layout_4, CenterFragment.class);
		// A 3-second wait is short enough for the first item to expire while the test polls.
		awaitingReview(3, "茶杯", "茶壶");
		MyShenheActivity review = open(me.getView().findViewById(R.id.shenhe), me.getActivity());
		ListView waiting = page(review, 0);
		Adapter adapter = waiting.getAdapter();
		assertEquals(2, adapter.getCount());
		// The flag is a one-element array so the anonymous observer can set a value the test reads
		// afterwards.
		boolean[] offMain = new boolean[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The flag is OR-ed, so a single change delivered off the main thread stays
				// recorded even if later changes arrive on it.
				offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
		});
		// a row rebound to other items keeps one countdown, of its item
		int teapot = position(waiting, "茶壶");
		// This made row is passed back as convertView below, as a list does when it recycles a
		// row.
		View recycled = row(waiting, teapot);
		// Threads already running before the rebinds form the baseline; the rebinds must not leave
		// the count above it.
		int running = countdowns(adapter);
		// Binding the same row four times must replace its countdown each time rather than add a
		// new thread per bind.
		for (int i = 0; i < 4; i++)
			adapter.getView(teapot, recycled, waiting);
		TestSupport.idleUntil(() -> countdowns(adapter) <= running);
		// the item whose wait ends leaves the list, changed on the main thread
		TestSupport.idleUntil(() -> adapter.getCount() == 1);
		assertFalse("list changed off the main thread", offMain[0]);
		assertEquals("茶壶", text(row(waiting, 0), R.id.name));
		// leaving the screen stops the countdowns
		review.findViewById(R.id.title_btn_left).performClick();
		TestSupport.idleUntil(() -> countdowns(adapter) == 0);
	}

	/** The screen on its second page, recreated (turned, say), then back on its first: both pages are made. */
	private static void recreatedOnSecondPage(Class<? extends Activity> screen, Intent it) throws Exception {
		// setup runs the activity through create, start and resume before the test clicks
		// anything.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, it).setup();
		// rbt1 switches the pager to its second page before the recreate.
		c.get().findViewById(R.id.rbt1).performClick();
		TestSupport.settle();
		// Recreation rebuilds the activity as a configuration change would; the restored pager
		// must still show page 1.
		c.recreate();
		ViewPager pager = c.get().findViewById(R.id.viewpager);
		TestSupport.idleUntil(() -> pager.getChildCount() > 0);
		assertEquals(1, pager.getCurrentItem());
		// the second page's own request is answered before the first page is asked for
		TestSupport.settle();
		c.get().findViewById(R.id.rbt0).performClick();
		TestSupport.settle();
		// After returning to page 0, both pages must exist as pager children; the simple name
		// labels which screen failed.
		assertEquals(screen.getSimpleName(), 2, pager.getChildCount());
	}

	@Test
	public void pagersRecreatedOnTheirSecondPageMakeBothPages() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		// A one-hour deadline keeps both review items listed for the whole test.
		awaitingReview(3600, "茶杯", "茶壶");
		recreatedOnSecondPage(MyShenheActivity.class, new Intent());
		// Each check reads the parameters of the last request to that path, which came from the
		// second page of the screen just shown.
		assertEquals("1", TestSupport.current().asked("blog_list").get("keyid"));
		recreatedOnSecondPage(WealthActivity.class, new Intent());
		assertEquals("1", TestSupport.current().asked("wealth_list").get("keytype"));
		// The seller's client id from the first goods row opens that seller's profile screen.
		String seller = TestSupport.current().table("goods").get(0).getString("client_id");
		recreatedOnSecondPage(HisInforActivity.class, new Intent().putExtra("id", seller));
		assertEquals("14", TestSupport.current().asked("blog_list").get("keytype"));
	}

	/** The refresh layout of the screen's first page, once its list has come. */
	private static View layout(Activity a) throws Exception {
		// page waits for the first page's list before its layout is looked up.
		page(a, 0);
		return ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.refreshLoadmoreLayout);
	}

	/** Loads more on the list's layout while the path fails, then again: the footer is done and the same page is asked. */
	private static void failedLoadmoreAskedAgain(View layout, String path) throws Exception {
		// Each failure kind is run through the same fail-then-retry cycle.
		for (String failure : new String[] { "error", "drop" }) {
			TestSupport.current().failing(path, failure);
			// The page the failed load should ask for is the last asked page plus one; for
			// example, a last request for "0" gives "1".
			String page = String.valueOf(Integer.parseInt((String) TestSupport.current().asked(path).get("page")) + 1);
			loadMore(layout);
			ViewGroup pages = (ViewGroup) layout;
			// The load-more footer is the layout's last child, and its text returns to 加载更多 once a
			// load ends.
			View footer = pages.getChildAt(pages.getChildCount() - 1);
			TestSupport.idleUntil(() -> "加载更多".equals(((android.widget.TextView) footer).getText().toString()));
			// Passing null stops the failure, so the next load can succeed.
			TestSupport.current().failing(path, null);
			loadMore(layout);
			TestSupport.idleUntil(() -> "加载更多".equals(((android.widget.TextView) footer).getText().toString()));
			// The retry must ask the same page computed before the failure, which shows the failed
			// load did not advance the page counter.
			assertEquals(path, page, TestSupport.current().asked(path).get("page"));
		}
	}

	@Test
	public void failedPageLoadsEndAndAreAskedAgain() throws Exception {
		CenterFragment me = tab(TestSupport.start(BUYER, BUYER_PW), R.id.layout_4, CenterFragment.class);
		awaitingReview(3600, "茶杯");
		MyShenheActivity review = open(me.getView().findViewById(R.id.shenhe), me.getActivity());
		failedLoadmoreAskedAgain(layout(review), "blog_list");
		WealthActivity wealth = open(me.getView().findViewById(R.id.caifu), me.getActivity());
		failedLoadmoreAskedAgain(layout(wealth), "wealth_list");
		NoticeListActivity notices = open(me.getView().findViewById(R.id.notice), me.getActivity());
		failedLoadmoreAskedAgain(layout(notices), "notice_list");
		MyOrderListActivity orders = open(me.getView().findViewById(R.id.jiaoyi), me.getActivity());
		failedLoadmoreAskedAgain(layout(orders), "my_account_list");
		String seller = TestSupport.current().table("goods").get(0).getString("client_id");
		HisInforActivity his = Robolectric.buildActivity(HisInforActivity.class, new Intent().putExtra("id", seller)).setup().get();
		ViewPager pager = his.findViewById(R.id.viewpager);
		// keytype 14 marks the seller's goods page request; the remaining work is drained before
		// load-more is tried.
		TestSupport.idleUntil(() -> TestSupport.current().asked("blog_list").get("keytype").equals("14"));
		TestSupport.idle();
		failedLoadmoreAskedAgain(pager.getChildAt(0).findViewById(R.id.refreshLoadmoreLayout), "blog_list");
		his.findViewById(R.id.rbt1).performClick();
		// asked is checked for null because no circle_list request exists until the second page is
		// shown.
		TestSupport.idleUntil(() -> TestSupport.current().asked("circle_list") != null
				&& "3".equals(TestSupport.current().asked("circle_list").get("keytype")));
		TestSupport.idle();
		failedLoadmoreAskedAgain(pager.getChildAt(1).findViewById(R.id.refreshLoadmoreLayout), "circle_list");
	}

	@Test
	public void recycledRowsShowTheirOwnState() throws Exception {
		// a reminded order stays reminded when its row is made again
		TestSupport.start(SELLER, SELLER_PW);
		String seller = token(SELLER, SELLER_PW);
		String id = post(seller, "商场", "茶杯", "25", "3", "");
		// The buyer orders one piece of the goods, which gives the seller's order list a row with
		// a remind button.
		call("account_add", "token", token(BUYER, BUYER_PW), "blog_id", id, "buycount", "1", "content", "");
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("id", id)).setup().get();
		ListView list = orders.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		View remind = row(list, 0).findViewById(R.id.button);
		assertTrue(remind.isEnabled());
		remind.performClick();
		// A freshly made row for the same order must still show the button disabled, so the
		// reminded state belongs to the order and not to the view.
		assertFalse(row(list, 0).findViewById(R.id.button).isEnabled());

		// a picked slot keeps its mark when its cell is bound again
		TestSupport.signIn(BUYER, BUYER_PW);
		String service = post(seller, "出售", "上门理发", "30", "5", "");
		FuwuDetailInforActivity detail = detail(FuwuDetailInforActivity.class, service, "上门理发");
		TestSupport.idle();
		detail.findViewById(R.id.button2).performClick();
		GridView grid = popup().findViewById(R.id.gridview);
		// The cell is made without a convertView, clicked, then passed back as convertView for the
		// same position.
		View cell = grid.getAdapter().getView(1, null, grid);
		cell.performClick();
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, cell, grid).findViewById(R.id.text2).getVisibility());

		// a cell picked for removal, bound to another saved item, shows that item's state
		String cup = post(seller, "商场", "茶壶", "30", "1", "");
		String buyer = token(BUYER, BUYER_PW);
		// Both goods are saved by the buyer, so the saved-goods grid has exactly two cells.
		call("love_add", "token", buyer, "keytype", "2", "keyid", id);
		call("love_add", "token", buyer, "keytype", "2", "keyid", cup);
		MySaveActivity saved = Robolectric.buildActivity(MySaveActivity.class, new Intent().putExtra("keytype", "1")).setup().get();
		GridView goods = saved.findViewById(R.id.gridview);
		TestSupport.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		// The right title button puts the grid into picking mode, where clicking a cell's image
		// marks it.
		saved.findViewById(R.id.title_btn_right).performClick();
		View picked = goods.getAdapter().getView(0, null, goods);
		picked.findViewById(R.id.fimageview).performClick();
		assertEquals(View.VISIBLE, picked.findViewById(R.id.select).getVisibility());
		// Rebinding the marked view to position 1 must hide the mark, and rebinding it to position
		// 0 must show it again, because the mark follows the item.
		assertEquals(View.INVISIBLE, goods.getAdapter().getView(1, picked, goods).findViewById(R.id.select).getVisibility());
		assertEquals(View.VISIBLE, goods.getAdapter().getView(0, picked, goods).findViewById(R.id.select).getVisibility());
	}

	/** Swipes the pager to its last page and back: only the pages kept about the first remain. */
	private static void swipedThroughAndBack(ViewPager pager) throws Exception {
		// At least three pages are required so that the last page lies outside the pages kept
		// around page 0.
		TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3 && pager.getChildCount() > 0);
		// Jumping without animation moves the pager at once. ViewPager keeps one page on each side
		// by default, so page 0 leaves two children once the far pages are destroyed.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		pager.setCurrentItem(0, false);
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void imagePagersDropTheirDestroyedPages() throws Exception {
		TestSupport.start(null, null);
		String seller = token(SELLER, SELLER_PW);
		String[] ids = new String[3];
		// Three goods with one upload each give the home pager three pages; ids[0] gets two more
		// uploads, so its detail pager also has three.
		for (int i = 0; i < 3; i++) {
			ids[i] = post(seller, "商场", "茶杯" + i, "25", "3", "");
			upload(seller, ids[i], "0");
		}
		upload(seller, ids[0], "1");
		upload(seller, ids[0], "2");
		// Signing in after seeding lets the home screen load all three goods.
		MainActivity main = TestSupport.signIn(BUYER, BUYER_PW);
		swipedThroughAndBack((ViewPager) TestSupport.shown(main, FirstPageFragment.class).getView().findViewById(R.id.viewpager));
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, ids[0], "茶杯0");
		swipedThroughAndBack((ViewPager) detail.findViewById(R.id.viewpager));
	}
}
