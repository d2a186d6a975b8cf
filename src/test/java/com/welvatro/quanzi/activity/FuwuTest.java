/*
 * Robolectric tests of the service screens, run as the buyer against posts the seller makes
 * through TestSupport.post: the list filtered by kind, slot booking for today and tomorrow through
 * a popup grid, a bid on a wanted post that its owner then buys from, the ad label, and how the
 * detail screen ends its loading when requests fail. service() posts a five-slot service at 30 a
 * slot and waits for both days' counts. book() then picks two slots in the open popup and submits
 * the order, so each booking test expects a total of 60.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.SELLER;
import static com.welvatro.quanzi.TestSupport.SELLER_PW;
import static com.welvatro.quanzi.TestSupport.bid;
import static com.welvatro.quanzi.TestSupport.detail;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.post;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.signIn;
import static com.welvatro.quanzi.TestSupport.submit;
import static com.welvatro.quanzi.TestSupport.text;
import static com.welvatro.quanzi.TestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FuwuTest {
	@Test
	public void listsServicesOfEachKindAndOpensOne() throws Exception {
		// The screens run as the buyer, while each post is made with a token fetched for the
		// seller.
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		post(token(SELLER, SELLER_PW), "出售", "上门理发", "30", "5", "");
		post(token(SELLER, SELLER_PW), "求购", "找家教", "", "", "");
		main.findViewById(R.id.fuwu).performClick();
		FuwuActivity fuwu = next(main);
		ListView list = fuwu.findViewById(R.id.listview);
		// The list fills asynchronously, so the test waits for a non-empty adapter before
		// counting.
		TestSupport.idleUntil(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		// Of the two posts just made, only the 出售 one is listed at first.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上门理发", text(row(list, 0), R.id.name));
		// rbt1 switches the list to the other kind. The wait is on the first row's name, since the
		// count stays 1 across the switch.
		fuwu.findViewById(R.id.rbt1).performClick();
		TestSupport.idleUntil(() -> "找家教".equals(text(row(list, 0), R.id.name)));
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).performClick();
		FuwuDetailInforActivity detail = next(fuwu);
		TestSupport.idleUntil(() -> "找家教".equals(text(detail, R.id.name)));
		// The wanted post was made with an empty price, and its price field shows its kind
		// instead.
		assertEquals("求购", text(detail, R.id.price));
	}

	@Test
	public void bookTwoSlotsToday() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		FuwuDetailInforActivity detail = service();
		// button2 opens today's booking popup, whose heading reads 今日.
		detail.findViewById(R.id.button2).performClick();
		assertEquals("今日", text(popup(), R.id.today));
		popup().findViewById(R.id.button).performClick();
		// Submitting with no slot picked is refused with a toast.
		assertEquals("您还没有选择服务", ShadowToast.getTextOfLatestToast());
		book(detail);
		// Five slots less the two just booked leaves 3 in the shown count.
		TestSupport.idleUntil(() -> "3".equals(text(detail, R.id.num)));
	}

	@Test
	public void reserveTwoSlotsTomorrow() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		FuwuDetailInforActivity detail = service();
		// button3 opens the same popup for tomorrow, headed 明日.
		detail.findViewById(R.id.button3).performClick();
		assertEquals("明日", text(popup(), R.id.today));
		book(detail);
		TestSupport.idle();
		// Booking tomorrow leaves the shown count at 5, unlike today's booking, which dropped it
		// to 3.
		assertEquals("5", text(detail, R.id.num));
		detail.findViewById(R.id.button3).performClick();
		// In the reopened grid the second slot, booked above, is disabled, while the third, never
		// picked, stays enabled.
		GridView grid = popup().findViewById(R.id.gridview);
		assertFalse(grid.getAdapter().getView(1, null, grid).isEnabled());
		assertTrue(grid.getAdapter().getView(2, null, grid).isEnabled());
	}

	@Test
	public void bidOnAWantedPostThenItsOwnerBuysFromTheBid() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		// The seller owns this wanted post, and the buyer bids on it first.
		String id = post(token(SELLER, SELLER_PW), "求购", "找家教", "", "", "");
		FuwuDetailInforActivity detail = detail(FuwuDetailInforActivity.class, id, "找家教");
		// button opens the bid screen, and bid() enters 80 on it.
		detail.findViewById(R.id.button).performClick();
		bid(next(detail), "80");

		// Signed in as the post's owner, the detail screen offers a link to all bids instead.
		signIn(SELLER, SELLER_PW);
		detail = detail(FuwuDetailInforActivity.class, id, "找家教");
		assertEquals("查看所有出价", text(detail, R.id.textlist));
		detail.findViewById(R.id.jiaoyi).performClick();
		// jiaoyi opens the bid list for the post, and its first row carries the bidder's nickname.
		ChuJiaJiLu2Activity bids = next(detail);
		ListView list = bids.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals("张三", text(row(list, 0), R.id.nickname));
		row(list, 0).findViewById(R.id.button).performClick();// 买
		// The buy button in a bid row opens an order priced at the bid, 80, since the post itself
		// had no price.
		ChujiaOrderDetailIforActivity order = next(bids);
		TestSupport.idleUntil(() -> "找家教".equals(text(order, R.id.name)));
		assertEquals("￥80", text(order, R.id.price));
		assertEquals("确认购买", text(order, R.id.login_confirm));
		order.findViewById(R.id.login_confirm).performClick();
		// Confirming asks again in a popup, and textview_1 is the button that confirms.
		assertEquals("确定购买当前商品?", text(popup(), R.id.textview));
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aServiceWhoseOwnerAdvertisesShowsTheAdLabel() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		String id = post(token, "出售", "上门理发", "30", "5", "");
		// Before any ad is set, the label is hidden.
		assertEquals(View.GONE, detail(FuwuDetailInforActivity.class, id, "上门理发").findViewById(R.id.guanggao).getVisibility());
		// Sets an ad for the seller through a server call. The screen opened before the call is
		// not reused; a new one is opened to read the label.
		TestSupport.call("ad_set", "token", token, "keytype", "1", "keyid", "0", "typename", "服务", "times", "60",
				"distance", "5", "silver", "1", "auto", "1", "is_edit", "1");
		FuwuDetailInforActivity detail = detail(FuwuDetailInforActivity.class, id, "上门理发");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.guanggao).getVisibility());
		// tuijian is left INVISIBLE rather than GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tuijian).getVisibility());
	}

	@Test
	public void detailEndsItsLoadingOnFailuresAndBooksOnlyOnceTheCountsCame() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(token(SELLER, SELLER_PW), "出售", "上门理发", "30", "5", "");
		// img_list, the detail request here, is dropped, so the first load fails at the
		// connection.
		TestSupport.current().failing("img_list", "drop");
		FuwuDetailInforActivity detail = Robolectric.buildActivity(FuwuDetailInforActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FuwuDetailInforActivity.class).putExtra("id", id)).setup().get();
		// A dropped first load must still hide the progress bar and show 获取数据失败.
		TestSupport.idleUntil(() -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		ViewGroup layout = detail.findViewById(R.id.refreshLoadmoreLayout);
		// Next, a server error on a pull refresh: the header, the layout's first child, shows
		// while loading and hides after, with the toast 服务器繁忙.
		TestSupport.current().failing("img_list", "error");
		pull(layout);
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

		// the detail comes but neither day's count does
		TestSupport.current().failing("img_list", null);
		TestSupport.current().failing("blog_count", "error");
		pull(layout);
		// Waits until the count request was made, then idles so its failure is handled before the
		// buttons are tried.
		TestSupport.idleUntil(() -> TestSupport.current().asked("blog_count") != null);
		TestSupport.idle();
		// With no count loaded, neither day's button opens the booking popup.
		detail.findViewById(R.id.button2).performClick();
		detail.findViewById(R.id.button3).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** A service of five slots a day posted by the seller, open with both days' bookings loaded. */
	private static FuwuDetailInforActivity service() throws Exception {
		// Posted at 30 with 5 slots, matching the 5 in the shown count and the 60 for two slots in
		// book().
		String id = post(token(SELLER, SELLER_PW), "出售", "上门理发", "30", "5", "");
		FuwuDetailInforActivity detail = detail(FuwuDetailInforActivity.class, id, "上门理发");
		TestSupport.idle();// tomorrow's count follows today's
		assertEquals("5", text(detail, R.id.num));
		return detail;
	}

	/** Picks the first two free slots in the open booking popup and submits the order. */
	private static void book(FuwuDetailInforActivity detail) throws Exception {
		// Each slot view is built from the adapter and clicked, so i = 0 and 1 pick the first two
		// slots.
		GridView grid = popup().findViewById(R.id.gridview);
		for (int i = 0; i < 2; i++)
			grid.getAdapter().getView(i, null, grid).performClick();
		View buy = popup().findViewById(R.id.button);
		buy.performClick();
		// The order screen shows two items at 30 each, ￥60.0, and submit() places the order from
		// the detail screen.
		OrderOkActivity ok = next(detail);
		assertEquals("共2件", text(ok, R.id.num));
		assertEquals("￥60.0", text(ok, R.id.paymoney));
		submit(ok, detail);
	}
}
