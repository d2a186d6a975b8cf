/*
 * Exercises the coin bank, where users list silver or gold for sale, browse and search offers, buy
 * one, confirm the sale and top up gold. signIn switches accounts, and each screen is reached
 * through next() after a tap, so the tests chain from the main screen into the bank and its child
 * screens. The map picker and the date dialog are not run: sellForm hands the map a ready result
 * and accepts the dialog's default. After each change, the whole row list from rows() is compared.
 * The billing stub's static flag decides whether a top-up counts as paid.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.signIn;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.pay.BillingStub;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class QianzhuangTest {
	/** Opens the coin bank from the home tile 钱庄, once its list has come. */
	private static QianzhuangActivity bank(MainActivity main) throws Exception {
		main.findViewById(R.id.qianzhuang).performClick();
		QianzhuangActivity bank = next(main, QianzhuangActivity.class);
		// A hidden progress bar marks the offer list as loaded.
		TestSupport.idleUntil(() -> bank.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return bank;
	}

	/** The rows a list shows: seller, quantity, kind and price. */
	private static List<String> rows(Activity a) {
		AbsListView list = a.findViewById(R.id.listview);
		Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// An empty adapter gives an empty list, which is what waitRows with no arguments waits
		// for.
		for (int i = 0; adapter != null && !adapter.isEmpty() && i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so rows that
			// are off screen are read too.
			View row = adapter.getView(i, null, list);
			// A row reads like "name 100银币 3": the name, then the quantity and kind joined, then
			// the price.
			rows.add(text(row, R.id.name) + " " + text(row, R.id.num) + text(row, R.id.type) + " " + text(row, R.id.price));
		}
		return rows;
	}

	private static void waitRows(Activity a, String... expected) throws Exception {
		TestSupport.idleUntil(() -> rows(a).equals(Arrays.asList(expected)));
	}

	/** Opens 出售 from the bank, once it shows the balance. */
	private static QianzhuangChushouActivity sellScreen(QianzhuangActivity bank) throws Exception {
		bank.findViewById(R.id.title_btn_right).performClick();
		QianzhuangChushouActivity sell = next(bank, QianzhuangChushouActivity.class);
		// The balance field fills only after its request returns, so an empty num means it has not
		// loaded yet.
		TestSupport.idleUntil(() -> !text(sell, R.id.num).isEmpty());
		return sell;
	}

	/** Opens 出售 and fills it: kind rbt0 silver / rbt1 gold, the place as the map screen gives it back, a time. */
	private static QianzhuangChushouActivity sellForm(QianzhuangActivity bank, int kind, String num, String price, String place,
			String lng, String lat) throws Exception {
		QianzhuangChushouActivity sell = sellScreen(bank);
		sell.findViewById(kind).performClick();
		((EditText) sell.findViewById(R.id.paynum)).setText(num);
		((EditText) sell.findViewById(R.id.price)).setText(price);
		sell.findViewById(R.id.dizhi).performClick();
		// The map screen is not run. Its result is fed in with the given address and coordinates,
		// which become the offer's place and set its distance.
		Intent map = shadowOf(sell).getNextStartedActivity();
		assertEquals(MapAddressActivity.class.getName(), map.getComponent().getClassName());
		shadowOf(sell).receiveResult(map, Activity.RESULT_OK,
				new Intent().putExtra("address", place).putExtra("lng", lng).putExtra("lat", lat));
		sell.findViewById(R.id.time).performClick();
		// Accepts the time dialog's default, then idles so the chosen time reaches the field
		// before its format is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected format is yyyy-MM-dd HH:mm.
		assertTrue(text(sell, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		return sell;
	}

	private static void sell(QianzhuangActivity bank, int kind, String num, String price, String place, String lng, String lat)
			throws Exception {
		QianzhuangChushouActivity sell = sellForm(bank, kind, num, price, place, lng, lat);
		// Clearing the toasts keeps an earlier 提交成功 from ending the wait too soon.
		ShadowToast.reset();
		sell.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the clock one second ahead, within which the screen must have finished after its
		// success toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sell.isFinishing());
	}

	/** Confirms the popup that the screen shows last. */
	private static void popupOk() {
		// textview_1 is the popup's confirm button.
		popup().findViewById(R.id.textview_1).performClick();
	}

	/** Asks the first top-up cell for 30 gold and opens the top-up screen. */
	private static ChargeMoneyActivity charge(QianzhuangActivity bank) {
		GridView grid = bank.findViewById(R.id.gridview);
		View cell = row(grid, 0);
		((TextView) cell.findViewById(R.id.name)).performClick();
		// Confirming with the amount still empty only shows a toast and leaves the popup open for
		// the next input.
		popupOk();
		assertEquals("请输入充值数值", ShadowToast.getTextOfLatestToast());
		((EditText) popup().findViewById(R.id.edittext_0)).setText("30");
		popupOk();
		return next(bank, ChargeMoneyActivity.class);
	}

	@Test
	public void sellsSilverWhichIsListedAndTakenFromTheBalance() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		QianzhuangActivity bank = bank(main);
		QianzhuangChushouActivity sell = sellForm(bank, R.id.rbt0, "", "3", "泉城广场", "117.000", "36.650");
		// A fresh account shows 500 silver here.
		assertEquals("500", text(sell, R.id.num));
		sell.findViewById(R.id.login_confirm).performClick();
		// An empty quantity is refused with a toast.
		assertEquals("请输入出售数量", ShadowToast.getTextOfLatestToast());
		((EditText) sell.findViewById(R.id.paynum)).setText("600");
		sell.findViewById(R.id.login_confirm).performClick();
		// 600 is more than the 500 in hand, so the toast states the balance.
		TestSupport.idleUntil(() -> "银币不足，目前只有500".equals(ShadowToast.getTextOfLatestToast()));

		sell(bank, R.id.rbt0, "100", "3", "泉城广场", "117.000", "36.650");
		QianzhuangActivity again = bank(main);
		// The offer is listed, and its 100 is taken from the balance: 500 - 100 = 400.
		waitRows(again, "张三 100银币 3");
		assertEquals("400", text(sellScreen(again), R.id.num));
		ChargeMoneyActivity charge = charge(again);
		// The top-up screen shows both coin balances, with silver now at 400.
		TestSupport.idleUntil(() -> "金币：20    银币：400".equals(text(charge, R.id.yue)));
	}

	@Test
	public void listsOffersByKindOrderAndDistanceAndSearchesThem() throws Exception {
		MainActivity main = TestSupport.start("13800000002", "654321");
		QianzhuangActivity bank = bank(main);
		// The second account lists two offers at 大明湖 and one at 千佛山; then the first account lists
		// one at 泉城广场.
		sell(bank, R.id.rbt0, "50", "2", "大明湖", "117.005", "36.652");
		sell(bank, R.id.rbt1, "5", "10", "大明湖", "117.005", "36.652");
		sell(bank, R.id.rbt0, "10", "1", "千佛山", "117.030", "36.650");
		main = signIn("13800000001", "123456");
		sell(bank(main), R.id.rbt0, "100", "3", "泉城广场", "117.000", "36.650");
		// the phone is at 泉城广场; the bank starts with silver within 1km, nearest first
		place("117.000", "36.650");
		QianzhuangActivity near = bank(main);
		// 大明湖 (117.005, 36.652) is about 0.5 km from the phone and 千佛山 (117.030) about 2.7 km. So
		// only these two silver offers are within 1 km, and the one at 0 km comes first.
		waitRows(near, "张三 100银币 3", "李四 50银币 2");
		// select opens the order popup. Its child 1 puts the price-2 offer before the price-3 one.
		near.findViewById(R.id.select).performClick();
		((ViewGroup) popup()).getChildAt(1).performClick();
		waitRows(near, "李四 50银币 2", "张三 100银币 3");
		// After laydian3 the 千佛山 offer, about 2.7 km away, is listed too, first in this order with
		// price 1.
		near.findViewById(R.id.laydian3).performClick();
		waitRows(near, "李四 10银币 1", "李四 50银币 2", "张三 100银币 3");
		// rbt1 shows only the gold offers.
		near.findViewById(R.id.rbt1).performClick();
		waitRows(near, "李四 5金币 10");

		near.findViewById(R.id.edittext).performClick();
		SearchQianzhuangActivity search = next(near, SearchQianzhuangActivity.class);
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("大明湖");
		// The keyword 大明湖 finds both offers placed there, silver and gold, and not the 千佛山 one.
		search.findViewById(R.id.search).performClick();
		waitRows(search, "李四 50银币 2", "李四 5金币 10");
	}

	@Test
	public void anotherBuysTheOfferAndTheSellerConfirms() throws Exception {
		// The first account lists 100 silver, and the second signs in to buy it.
		sell(bank(TestSupport.start("13800000001", "123456")), R.id.rbt0, "100", "2", "泉城广场", "117.000", "36.650");
		QianzhuangActivity bank = bank(signIn("13800000002", "654321"));
		waitRows(bank, "张三 100银币 2");
		ListView list = bank.findViewById(R.id.listview);
		row(list, 0).performClick();
		QianzhuangDetailIforActivity detail = next(bank, QianzhuangDetailIforActivity.class);
		detail.findViewById(R.id.button).performClick();
		popupOk();
		TestSupport.idleUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs one second ahead so the detail's delayed finish and result happen before its result
		// is fed to the bank.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Hands the detail's result to the bank by hand, after which the bought offer no longer
		// shows and the list ends empty.
		shadowOf(bank).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		waitRows(bank);

		// the seller opens the trade from the notice of it and confirms
		QianzhuangOrderDetailIforActivity trade = trade(signIn("13800000001", "123456"), "李四购买了您出售的100银币");
		// The order screen's title and button show once the trade has loaded.
		TestSupport.idleUntil(() -> "订单确认".equals(text(trade, R.id.title_text)));
		assertEquals("确认卖出", text(trade, R.id.login_confirm));
		assertEquals("李四 银币 100", text(trade, R.id.nickname) + " " + text(trade, R.id.name) + " " + text(trade, R.id.num));
		trade.findViewById(R.id.login_confirm).performClick();
		popupOk();
		TestSupport.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second confirm of the same trade is refused with the trade-done toast.
		trade.findViewById(R.id.login_confirm).performClick();
		popupOk();
		TestSupport.idleUntil(() -> "该交易已完成".equals(ShadowToast.getTextOfLatestToast()));

		// the buyer is told, sees the trade done and has the silver
		MainActivity buyer = signIn("13800000002", "654321");
		QianzhuangOrderDetailIforActivity done = trade(buyer, "张三确认了您购买的100银币");
		TestSupport.idleUntil(() -> "张三".equals(text(done, R.id.nickname)));
		// For the buyer the trade is done, so the confirm button is hidden.
		assertEquals(View.GONE, done.findViewById(R.id.login_confirm).getVisibility());
		assertEquals("400", text(sellScreen(bank(buyer)), R.id.num));
	}

	/** Opens the coin trade of the notice with that text, from the me tab's notices. */
	private static QianzhuangOrderDetailIforActivity trade(MainActivity main, String notice) throws Exception {
		main.findViewById(R.id.my).performClick();
		// Waits until the me tab is built and its nickname loaded before tapping its notice entry.
		TestSupport.idleUntil(() -> main.findViewById(R.id.notice) != null && !text(main, R.id.nickname).isEmpty());
		main.findViewById(R.id.notice).performClick();
		NoticeListActivity notices = next(main, NoticeListActivity.class);
		// A one-element array lets the lambda hand back the row it finds; when several rows match,
		// the last one is kept.
		View[] row = new View[1];
		TestSupport.idleUntil(() -> {
			ListView list = notices.findViewById(R.id.listview);
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = row(list, i);
				// Rows without textview_1 are skipped before their text is compared.
				if (v.findViewById(R.id.textview_1) != null && notice.equals(text(v, R.id.textview_1)))
					row[0] = v.findViewById(R.id.allitem);
			}
			return row[0] != null;
		});
		row[0].performClick();
		return next(notices, QianzhuangOrderDetailIforActivity.class);
	}

	@Test
	public void aTradeThatDidNotComeIsNotConfirmed() throws Exception {
		TestSupport.start("13800000001", "123456");
		// Makes the trade's load fail. The screen is then started with an id and status that no
		// earlier call created.
		TestSupport.current().failing("coin_sale_get", "error");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), QianzhuangOrderDetailIforActivity.class)
				.putExtra("id", "9999").putExtra("status", "0");
		QianzhuangOrderDetailIforActivity trade = Robolectric.buildActivity(QianzhuangOrderDetailIforActivity.class, it).setup().get();
		TestSupport.idleUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
		trade.findViewById(R.id.login_confirm).performClick();
		TestSupport.idle();
		// asked returns null, meaning no coin_confirm request went out, so a trade that never
		// loaded is not confirmed.
		assertNull(TestSupport.current().asked("coin_confirm"));
	}

	@Test
	public void topUpAddsTheAmountOnlyWhenPaid() throws Exception {
		ChargeMoneyActivity charge = charge(bank(TestSupport.start("13800000001", "123456")));
		// The amount typed in charge() is shown as ￥30.
		assertEquals("充值金额：￥30", text(charge, R.id.money));
		TestSupport.idleUntil(() -> "金币：20    银币：500".equals(text(charge, R.id.yue)));
		charge.findViewById(R.id.login_confirm).performClick();
		// By default the stub reports the payment as unfinished, so the balance stays at 20 gold.
		TestSupport.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("金币：20    银币：500", text(charge, R.id.yue));
		// A static flag on the billing stub, reset in finally so that later tests again see
		// unpaid.
		BillingStub.paidForTests = true;
		try {
			charge.findViewById(R.id.login_confirm).performClick();
			// 20 + 30: the unpaid try added nothing
			TestSupport.idleUntil(() -> "金币：50    银币：500".equals(text(charge, R.id.yue)));
			assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		} finally {
			BillingStub.paidForTests = false;
		}
	}
}
