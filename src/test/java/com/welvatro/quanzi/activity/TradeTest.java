/*
 * Robolectric tests of trading between the BUYER and SELLER accounts. They cover buying within
 * stock from the detail popup, refusing an over-stock count, a seller finding, reminding and
 * confirming an order, and selling a bidding item to its bid. They also cover exact totals in the
 * buy popup and order screens, and order screens that failed to load. Goods are posted straight to
 * the test server, then opened through TestSupport.detail, and later steps check views, toasts and
 * server tables. screen() builds an order screen from an id, confirm() taps confirm and accepts
 * any popup, and myOrders() walks the me tab to the order list.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.SELLER;
import static com.welvatro.quanzi.TestSupport.SELLER_PW;
import static com.welvatro.quanzi.TestSupport.bid;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.detail;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.page;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.post;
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	@Test
	public void buyWithinStockThenFindItInMyOrders() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		// The item is priced at 10 with a stock of 3.
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "10", "3", "");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "茶杯");
		detail.findViewById(R.id.button).performClick();
		View pop = popup();
		// The count starts at 1, so a minus tap is refused. Three plus taps go to 2, then 3, and
		// the third would reach 4 above the stock of 3, so it is refused and the count stays 3.
		pop.findViewById(R.id.jian).performClick();
		assertEquals("抱歉，商品数量不能少于1份", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++)
			pop.findViewById(R.id.jia).performClick();
		assertEquals("抱歉，商品库存量不足，请减少购买数量", ShadowToast.getTextOfLatestToast());
		// One minus tap gives 2, which the confirm screen shows as its item count.
		pop.findViewById(R.id.jian).performClick();
		pop.findViewById(R.id.button).performClick();
		OrderOkActivity ok = next(detail);
		assertEquals("共2件", text(ok, R.id.num));
		((EditText) ok.findViewById(R.id.content)).setText("请包好");
		submit(ok, detail);
		// The detail's stock drops from 3 to 1 once the order of 2 is placed.
		TestSupport.idleUntil(() -> "1".equals(text(detail, R.id.num)));

		MyOrderListActivity orders = myOrders(main);
		orders.findViewById(R.id.rbt1).performClick();// 待确认
		ListView mall = page(orders, 0);
		TestSupport.idleUntil(() -> !mall.getAdapter().isEmpty());
		assertEquals("李四", text(row(mall, 0), R.id.nickname));
		orders.findViewById(R.id.rbt3).performClick();
		assertTrue(page(orders, 1).getAdapter().isEmpty());// 服务

		orders.findViewById(R.id.title_btn_right).performClick();
		SearchMyorderActivity search = next(orders);
		((EditText) search.findViewById(R.id.edittext)).setText("茶杯");
		search.findViewById(R.id.search).performClick();
		ListView found = search.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> found.getAdapter() != null && !found.getAdapter().isEmpty());
		row(found, 0).findViewById(R.id.allitem).performClick();
		MyOrderDetailIforActivity mine = next(search);
		TestSupport.idleUntil(() -> "请包好".equals(text(mine, R.id.content)));
		// The paid amount is 2 × 10, shown with one decimal place.
		assertEquals("￥20.0", text(mine, R.id.paymoney));
	}

	@Test
	public void moreThanTheStockTypedByHandIsRefused() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "10", "3", "");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "茶杯");
		detail.findViewById(R.id.button).performClick();
		((EditText) popup().findViewById(R.id.num)).setText("5");
		popup().findViewById(R.id.button).performClick();
		OrderOkActivity ok = next(detail);
		ok.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "抱歉，商品库存量不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ok.isFinishing());
	}

	@Test
	public void sellerSearchesRemindsAndConfirmsAnOrder() throws Exception {
		TestSupport.start(SELLER, SELLER_PW);
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "10", "3", "");
		String buyer = token(BUYER, BUYER_PW);
		// Two orders are placed directly with different notes, so the later search on part of the
		// second note finds exactly one.
		call("account_add", "token", buyer, "blog_id", id, "buycount", "1", "reserve", "0", "content", "请包好");
		call("account_add", "token", buyer, "blog_id", id, "buycount", "1", "reserve", "0", "content", "周末送");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "茶杯");
		detail.findViewById(R.id.jiaoyi).performClick();
		OrderListActivity list = next(detail);
		ListView orders = list.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> orders.getAdapter() != null);
		assertEquals(2, orders.getAdapter().getCount());
		assertEquals("张三", text(row(orders, 0), R.id.nickname));

		list.findViewById(R.id.title_btn_right).performClick();
		SearchOrderActivity search = next(list);
		((EditText) search.findViewById(R.id.edittext)).setText("周末");
		search.findViewById(R.id.search).performClick();
		ListView found = search.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		row(found, 0).findViewById(R.id.button).performClick();// 提醒
		TestSupport.idle();
		// The search is run again after the reminder so the row is reloaded and its button shows
		// the reminded state.
		search.findViewById(R.id.search).performClick();
		TestSupport.idleUntil(() -> "已提醒".equals(text(row(found, 0), R.id.button)));

		row(found, 0).findViewById(R.id.allitem).performClick();
		OrderDetailIforActivity order = next(search);
		assertEquals("周末送", text(order, R.id.content));
		order.findViewById(R.id.login_confirm).performClick();
		// Confirming the sale asks in a popup first; textview_1 accepts it.
		assertEquals("确定卖出当前商品?", text(popup(), R.id.textview));
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity main = signIn(BUYER, BUYER_PW);
		// On the buyer's side, only the confirmed order of the two is listed.
		ListView confirmed = page(myOrders(main), 0);// 已确认, 商场
		TestSupport.idleUntil(() -> !confirmed.getAdapter().isEmpty());
		assertEquals(1, confirmed.getAdapter().getCount());
		assertEquals("李四", text(row(confirmed, 0), R.id.nickname));
	}

	@Test
	public void bidOnABiddingItemThenTheOwnerSellsToIt() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		// A bidding-area item is posted with no stock, and the buyer bids 50 against its price of
		// 20.
		String id = post(token(SELLER, SELLER_PW), "出价区", "旧书", "20", "", "");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "旧书");
		detail.findViewById(R.id.button).performClick();
		ChuJiaActivity bid = next(detail);
		bid(bid, "50");

		signIn(SELLER, SELLER_PW);
		detail = detail(GoodsDetailInforActivity.class, id, "旧书");
		detail.findViewById(R.id.jiaoyi).performClick();
		ChuJiaJiLuActivity bids = next(detail);
		ListView list = bids.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		View row = row(list, 0);
		assertEquals("张三", text(row, R.id.nickname));
		assertEquals("￥50", text(row, R.id.price));
		// The row's button opens the order for that bid. Confirming it makes the item show as sold
		// out on its detail page.
		row.findViewById(R.id.button).performClick();// 卖
		ChujiaOrderDetailIforActivity order = next(bids);
		TestSupport.idleUntil(() -> "张三".equals(text(order, R.id.nickname)));
		assertEquals("￥50", text(order, R.id.price));
		order.findViewById(R.id.login_confirm).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		detail = detail(GoodsDetailInforActivity.class, id, "旧书");
		assertEquals("已售罄", text(detail, R.id.button));
	}

	@Test
	public void buyPopupTotalsExactlyAndGoesOnFromATypedCount() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "9.9", "3", "");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "茶杯");
		detail.findViewById(R.id.button).performClick();
		View pop = popup();
		// Two plus taps take the count from 1 to 3, and the total must read 29.7, which is 3 × 9.9
		// with no trailing digits.
		pop.findViewById(R.id.jia).performClick();
		pop.findViewById(R.id.jia).performClick();
		assertEquals("29.7", text(pop, R.id.paymoney));
		pop.findViewById(R.id.jian).performClick();
		assertEquals("19.8", text(pop, R.id.paymoney));
		((EditText) pop.findViewById(R.id.num)).setText("3");
		assertEquals("29.7", text(pop, R.id.paymoney));
		pop.findViewById(R.id.jian).performClick();// from the 3 typed
		assertEquals("2", text(pop, R.id.num));
		pop.findViewById(R.id.button).performClick();
		OrderOkActivity ok = next(detail);
		assertEquals("共2件", text(ok, R.id.num));
		assertEquals("￥19.8", text(ok, R.id.paymoney));
	}

	@Test
	public void orderScreensTotalExactlyAndWaitForTheirOrder() throws Exception {
		TestSupport.start(SELLER, SELLER_PW);
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "19.9", "5", "");
		call("account_add", "token", token(BUYER, BUYER_PW), "blog_id", id, "buycount", "3", "reserve", "0", "content", "");
		OrderDetailIforActivity order = screen(OrderDetailIforActivity.class,
				TestSupport.current().table("order").get(0).getString("id"), "0");
		// The order of 3 at 19.9 must total 59.7.
		TestSupport.idleUntil(() -> "共3件".equals(text(order, R.id.num)));
		assertEquals("￥59.7", text(order, R.id.paymoney));

		// the order does not come: confirming and the buyer's avatar do nothing
		TestSupport.current().failing("account_get", "error");
		// Id 9999 is asked while account_get fails, so the screen has no order. The test then
		// checks that confirming and tapping the avatar start nothing.
		OrderDetailIforActivity none = screen(OrderDetailIforActivity.class, "9999", "0");
		TestSupport.idleUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		confirm(none);
		none.findViewById(R.id.avatar).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
		TestSupport.current().failing("blog_sale", "drop");
		// The bidding order screen gets a null status. It is tried once with a dropped connection
		// and once with a server error, and confirming must not throw in either case.
		ChujiaOrderDetailIforActivity sale = screen(ChujiaOrderDetailIforActivity.class, "9999", null);
		TestSupport.idle();
		confirm(sale);
		TestSupport.current().failing("blog_sale", "error");
		sale = screen(ChujiaOrderDetailIforActivity.class, "9999", null);
		TestSupport.idle();
		confirm(sale);
	}

	/** The screen of that type for the id (and status), built as a list or notice opens it. */
	private static <T extends Activity> T screen(Class<T> c, String id, String status) {
		// The status extra may be null; it is then put as a null String.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id).putExtra("status", status);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** Taps the screen's confirm button and, if it opened the popup, confirms there. */
	private static void confirm(Activity a) throws Exception {
		a.findViewById(R.id.login_confirm).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only a popup that is currently showing is accepted, so screens that open none are not
		// answered through a stale one.
		if (pop != null && pop.isShowing())
			popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idle();
	}

	/** My orders, from the me tab. */
	private static MyOrderListActivity myOrders(MainActivity main) throws Exception {
		main.findViewById(R.id.layout_4).performClick();
		// The me tab's views exist only after its fragment is shown, so jiaoyi is awaited before
		// it is clicked.
		TestSupport.idleUntil(() -> main.findViewById(R.id.jiaoyi) != null);
		main.findViewById(R.id.jiaoyi).performClick();
		return next(main);
	}
}
