package com.welvatro.quanzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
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
	static final String SELLER = "13800000002", SELLER_PW = "654321", BUYER = "13800000001", BUYER_PW = "123456";
	static Intent started;

	@Test
	public void buyWithinStockThenFindItInMyOrders() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String id = post(SELLER, SELLER_PW, "商场", "茶杯", "10", "3");
		GoodsDetailInforActivity detail = detail(GoodsDetailInforActivity.class, id, "茶杯");
		detail.findViewById(R.id.button).performClick();
		View pop = popup();
		pop.findViewById(R.id.jian).performClick();
		assertEquals("抱歉，商品数量不能少于1份", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++)
			pop.findViewById(R.id.jia).performClick();
		assertEquals("抱歉，商品库存量不足，请减少购买数量", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.jian).performClick();
		pop.findViewById(R.id.button).performClick();
		OrderOkActivity ok = next(detail);
		assertEquals("共2件", text(ok, R.id.num));
		((EditText) ok.findViewById(R.id.content)).setText("请包好");
		submit(ok, detail);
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
		assertEquals("￥20.0", text(mine, R.id.paymoney));
	}

	@Test
	public void moreThanTheStockTypedByHandIsRefused() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(SELLER, SELLER_PW, "商场", "茶杯", "10", "3");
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
		String id = post(SELLER, SELLER_PW, "商场", "茶杯", "10", "3");
		String buyer = token(BUYER, BUYER_PW);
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
		search.findViewById(R.id.search).performClick();
		TestSupport.idleUntil(() -> "已提醒".equals(text(row(found, 0), R.id.button)));

		row(found, 0).findViewById(R.id.allitem).performClick();
		OrderDetailIforActivity order = next(search);
		assertEquals("周末送", text(order, R.id.content));
		order.findViewById(R.id.login_confirm).performClick();
		assertEquals("确定卖出当前商品?", text(popup(), R.id.textview));
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity main = signIn(BUYER, BUYER_PW);
		ListView confirmed = page(myOrders(main), 0);// 已确认, 商场
		TestSupport.idleUntil(() -> !confirmed.getAdapter().isEmpty());
		assertEquals(1, confirmed.getAdapter().getCount());
		assertEquals("李四", text(row(confirmed, 0), R.id.nickname));
	}

	@Test
	public void bidOnABiddingItemThenTheOwnerSellsToIt() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(SELLER, SELLER_PW, "出价区", "旧书", "20", "");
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

	/** Bids: an empty entry is refused by the screen, a price that is no number by the server; then the bid shows. */
	static void bid(ChuJiaActivity bid, String price) throws Exception {
		bid.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) bid.findViewById(R.id.edittext)).setText("五十");
		bid.findViewById(R.id.okbtn).performClick();
		TestSupport.idleUntil(() -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bid.findViewById(R.id.edittext)).setText(price);
		bid.findViewById(R.id.okbtn).performClick();
		TestSupport.idleUntil(() -> bid.findViewById(R.id.myprice).getVisibility() == View.VISIBLE);
		assertEquals("￥" + price, text(bid, R.id.price));
	}

	/** Submits the order screen, which returns RESULT_OK to the screen that opened it. */
	static void submit(OrderOkActivity ok, Activity caller) throws Exception {
		Intent it = started;
		ok.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ok.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		shadowOf(caller).receiveResult(it, Activity.RESULT_OK, null);
	}

	static <T extends Activity> T detail(Class<T> c, String id, String name) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id).putExtra("distance", "0");
		T a = Robolectric.buildActivity(c, it).setup().get();
		TestSupport.idleUntil(() -> name.equals(text(a, R.id.name)));
		return a;
	}

	/** The screen the last click started, built as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		started = shadowOf(from).getNextStartedActivity();
		assertNotNull(started);
		Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/** Signs in again through the login screen and returns the main screen it opens. */
	static MainActivity signIn(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** My orders, from the me tab. */
	static MyOrderListActivity myOrders(MainActivity main) throws Exception {
		main.findViewById(R.id.layout_4).performClick();
		TestSupport.idleUntil(() -> main.findViewById(R.id.jiaoyi) != null);
		main.findViewById(R.id.jiaoyi).performClick();
		return next(main);
	}

	/** The list of page i of the order pager, once the pager has made it. */
	static ListView page(Activity a, int i) throws Exception {
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager);
		TestSupport.idleUntil(() -> pager.getChildCount() > i
				&& ((ListView) pager.getChildAt(i).findViewById(R.id.listview)).getAdapter() != null);
		return pager.getChildAt(i).findViewById(R.id.listview);
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Posts an item as another account through the stand-in's own sign-in and blog_save; returns its id. */
	static String post(String username, String password, String typename, String name, String price, String count) throws Exception {
		return call("blog_save", "token", token(username, password), "id", "", "circle_id", "", "typename", typename,
				"name", name, "content", name + "，欢迎联系", "price", price, "remaincount", count, "link", "", "orderby", "",
				"imgurl", "", "imgurlbig", "").getJSONArray("infor").getJSONObject(0).getString("blog_id");
	}

	static String token(String username, String password) throws Exception {
		return call("client_login", "username", username, "password", password).getJSONArray("infor").getJSONObject(0).getString("token");
	}

	static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("quanzi.sys_root") + "index.php/webservice/index/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(answer.optString("msg"), answer.getBoolean("success"));
		return answer;
	}
}
