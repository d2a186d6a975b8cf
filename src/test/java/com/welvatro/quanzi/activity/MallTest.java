/*
 * Drives the app's goods screens end to end under Robolectric. Each test signs a buyer in with
 * TestSupport.start and posts goods through TestSupport.post with the seller's token. It then
 * opens the mall, search, detail, favourite, comment, report and seller screens and checks what
 * they show. Server answers arrive asynchronously, so every check after a load waits in
 * TestSupport.idleUntil rather than asserting at once. TestSupport.current() exposes the server's
 * tables and can make one call fail, which the last test uses for the error paths.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.BUYER;
import static com.welvatro.quanzi.TestSupport.BUYER_PW;
import static com.welvatro.quanzi.TestSupport.SELLER;
import static com.welvatro.quanzi.TestSupport.SELLER_PW;
import static com.welvatro.quanzi.TestSupport.assertPicture;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.detail;
import static com.welvatro.quanzi.TestSupport.mall;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.open;
import static com.welvatro.quanzi.TestSupport.post;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.text;
import static com.welvatro.quanzi.TestSupport.token;
import static com.welvatro.quanzi.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
	@Test
	public void mallListsGoodsOfTheChosenTypeByPages() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		// Goods are posted with the seller's token, so the listed items belong to an account other
		// than the signed-in buyer.
		String token = token(SELLER, SELLER_PW);
		// Posts eleven goods of type 商场 priced "10" to "110" ("1" + i), one more than the first
		// page holds, so a second page has exactly one row.
		for (int i = 0; i < 11; i++)
			post(token, "商场", "商品" + i, "1" + i, "5", "");
		// One 网店 item with a picture, which appears only after switching to the second type tab.
		upload(token, post(token, "网店", "茶杯", "25", "3", "http://shop.example"), "0");
		ShangChengActivity mall = mall(main);
		ListView list = mall.findViewById(R.id.listview);
		// The first page holds 10 rows and starts with the last item posted: i = 10 gives 商品10 at
		// price "110", shown as ￥110.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("商品10", text(row(list, 0), R.id.name));
		assertEquals("￥110", text(row(list, 0), R.id.price));
		RefreshLoadmoreLayout layout = mall.findViewById(R.id.refreshLoadmoreLayout);
		// Calls the load-more listener directly instead of scrolling, passing the layout itself.
		layout.getOnStartListener().onStartLoadmore(layout);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 11);
		layout.getOnStartListener().onStartLoadmore(layout);
		// A second load-more finds nothing past row 11 and only shows the end-of-list toast.
		TestSupport.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

		// rbt1 switches the list to the other type, and the wait is for exactly the one 网店 item.
		mall.findViewById(R.id.rbt1).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("茶杯", text(row, R.id.name));
		assertPicture(row.findViewById(R.id.imageview1));
		// Tapping the row starts the detail screen, whose name fills in only after that screen's
		// own request returns.
		row.performClick();
		GoodsDetailInforActivity detail = next(mall);
		TestSupport.idleUntil(() -> "茶杯".equals(text(detail, R.id.name)));
	}

	@Test
	public void searchListsOnlyMatchesOfTheTypeAndNeedsAKeyword() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		post(token, "商场", "红茶杯", "10", "5", "");
		post(token, "商场", "饭碗", "8", "5", "");
		// 茶壶 also contains the keyword 茶 but has type 一口价, so the single expected result shows
		// that the search keeps to the mall's type.
		post(token, "一口价", "茶壶", "30", "1", "");
		ShangChengActivity mall = mall(main);
		mall.findViewById(R.id.title_btn_right).performClick();
		SearchGoodsActivity search = next(mall);
		// Searching with the field still empty only shows a toast, so nothing needs to be waited
		// on.
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("茶");
		search.findViewById(R.id.search).performClick();
		ListView list = search.findViewById(R.id.listview);
		// The adapter is set only when the result arrives, so its appearance marks the end of the
		// search.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("红茶杯", text(row(list, 0), R.id.name));
	}

	@Test
	public void detailShowsTheItemAndOpensTheTappedPicture() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		// blog_set stores the seller's shop details, and the detail screen takes its address and
		// contact number from them, not from the goods item.
		call("blog_set", "token", token, "id", "", "circle_id", "", "typename", "商场", "location", "泉城广场", "lng", "117.02",
				"lat", "36.66", "mobile", "13800000002", "address", "泉城路1号", "time", "09:00~17:00");
		String id = post(token, "商场", "茶杯", "25", "3", "");
		// Two uploads for the same id give the picture pager two pages.
		upload(token, id, "0");
		upload(token, id, "1");
		GoodsDetailInforActivity detail = detail(main, "茶杯");
		assertEquals("￥25", text(detail, R.id.price));
		assertEquals("3", text(detail, R.id.num));
		assertEquals("李四", text(detail, R.id.nickname));
		assertEquals("泉城路1号", text(detail, R.id.didian));
		assertEquals("13800000002", text(detail, R.id.lianxi));
		// A new item starts with no favourites and no comments.
		assertEquals("0", text(detail, R.id.savenum));
		assertEquals("0", text(detail, R.id.replynum));
		ViewPager pager = detail.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager builds its page views after its adapter is set, so the test waits for two
		// children before page 1 can be tapped.
		TestSupport.idleUntil(() -> pager.getChildCount() == 2);
		// Tapping page 1 opens the large-picture viewer at position 1 with the full list of 2
		// pictures.
		pager.getChildAt(1).performClick();
		Intent large = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowLargePicActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(1, large.getIntExtra("position", 0));
		assertEquals(2, ((List<?>) large.getSerializableExtra("imagelist")).size());
	}

	@Test
	public void soldOutCannotBeBoughtAndTheShopLinkIsChecked() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		// Quantity "0" makes the detail button read 已售罄 and disables it.
		post(token, "商场", "旧书", "5", "0", "");
		GoodsDetailInforActivity detail = detail(main, "旧书");
		assertEquals("已售罄", text(detail, R.id.button));
		assertFalse(detail.findViewById(R.id.button).isEnabled());

		// The shop link here has no scheme, and tapping it later gives the format-error toast.
		post(token, "网店", "茶叶", "50", "9", "shop.example");
		ShangChengActivity mall = mall(main);
		mall.findViewById(R.id.rbt1).performClick();
		ListView list = mall.findViewById(R.id.listview);
		// Waits on the first row's name until the second type's list has loaded.
		TestSupport.idleUntil(() -> "茶叶".equals(text(row(list, 0), R.id.name)));
		row(list, 0).performClick();
		GoodsDetailInforActivity shop = next(mall);
		TestSupport.idleUntil(() -> "茶叶".equals(text(shop, R.id.name)));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.link).getVisibility());
		shop.findViewById(R.id.link).performClick();
		assertEquals("网址格式有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesAddedFromTheDetailAndRemovedTogether() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		post(token, "商场", "茶杯", "25", "3", "");
		post(token, "商场", "饭碗", "8", "3", "");
		// Each save waits for its count. Toggling the bowl off and on leaves it at 1, so both
		// items end up favoured once each.
		save(detail(main, "茶杯"), "1");
		GoodsDetailInforActivity bowl = detail(main, "饭碗");
		save(bowl, "1");
		save(bowl, "0");// unfavoured from the detail
		save(bowl, "1");
		// The fourth tab holds the favourites entry, and the looper is idled so its view exists
		// before shoucang is looked up.
		main.findViewById(R.id.layout_4).performClick();
		shadowOf(main.getMainLooper()).idle();
		MySave0Activity saves = open(main.findViewById(R.id.shoucang), main);
		MySaveActivity goods = open(saves.findViewById(R.id.goods), saves);
		AbsListView grid = goods.findViewById(R.id.gridview);
		TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("收藏商品", text(goods, R.id.title_text));
		// title_btn_right is tapped before the delete button. With nothing selected, delete only
		// shows a toast.
		goods.findViewById(R.id.title_btn_right).performClick();
		goods.findViewById(R.id.button).performClick();
		assertEquals("请选择要取消收藏的商品", ShadowToast.getTextOfLatestToast());
		// Selects both cells through their fimageview icons, then deletes them, which should empty
		// the grid.
		for (int i = 0; i < 2; i++)
			row(grid, i).findViewById(R.id.fimageview).performClick();
		goods.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 0);
		// An empty love table shows that both removals reached the server and that the off/on
		// toggle left no extra row.
		assertEquals(0, TestSupport.current().table("love").size());
	}

	@Test
	public void commentsListedPostedAndAnswered() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		String id = post(token, "商场", "茶杯", "25", "3", "");
		// The seller's comment is sent with keytype 2 and parentid 0, a top-level comment on this
		// item, so the detail's reply count reads 1.
		call("reply_add", "token", token, "keytype", "2", "keyid", id, "content", "欢迎选购", "parentid", "0");
		GoodsDetailInforActivity detail = detail(main, "茶杯");
		assertEquals("1", text(detail, R.id.replynum));
		ReplyActivity reply = open(detail.findViewById(R.id.reply), detail);
		ListView list = reply.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Sending with the field empty only shows a toast.
		reply.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.edittext)).setText("还有货吗");
		reply.findViewById(R.id.okbtn).performClick();
		// The new comment is listed first, so the seller's earlier one moves down to row 1.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("还有货吗", text(row(list, 0), R.id.content));
		// Tapping reply on row 1 answers the seller's comment. The answer's parentid must equal
		// that comment's id.
		row(list, 1).findViewById(R.id.reply).performClick();
		((EditText) reply.findViewById(R.id.edittext)).setText("有的");
		reply.findViewById(R.id.okbtn).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
		// The reply table is in posting order: index 0 is the seller's comment, 1 the buyer's and
		// 2 the answer.
		JSONObject answer = TestSupport.current().table("reply").get(2);
		assertEquals("有的", answer.getString("content"));
		assertEquals(TestSupport.current().table("reply").get(0).getString("id"), answer.getString("parentid"));
	}

	@Test
	public void reportSendsTheChosenReasonAndTellsTheDetail() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		post(token(SELLER, SELLER_PW), "商场", "茶杯", "25", "3", "");
		GoodsDetailInforActivity detail = detail(main, "茶杯");
		SelectReasonActivity reason = open(detail.findViewById(R.id.title_btn_right), detail);
		ListView list = reason.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// Row 1 holds the reason 违禁物品, and clicking position 1 sends it.
		assertEquals("违禁物品", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		// The reason screen finishes itself once the report is sent, so its finishing marks the
		// end of the request.
		TestSupport.idleUntil(reason::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK is what tells the detail that the report was made.
		assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
		assertEquals("违禁物品", TestSupport.current().table("report").get(0).getString("reason"));
	}

	@Test
	public void sellersPageListsTheirGoodsAndCircles() throws Exception {
		MainActivity main = TestSupport.start(BUYER, BUYER_PW);
		String token = token(SELLER, SELLER_PW);
		post(token, "商场", "茶杯", "25", "3", "");
		// Both goods, though of different types, show on the seller's page, so its grid counts 2.
		post(token, "一口价", "茶壶", "30", "1", "");
		call("circle_add", "token", token, "name", "茶友会", "date", "2024-01-01", "location", "济南", "lng", "117.0", "lat", "36.6");
		GoodsDetailInforActivity detail = detail(main, "茶杯");
		// Tapping the avatar on the detail opens the seller's page.
		HisInforActivity his = open(detail.findViewById(R.id.avatar), detail);
		ViewPager pager = his.findViewById(R.id.viewpager);
		// Page 0's grid may not be built or filled yet, so the wait checks both the child view and
		// its adapter.
		TestSupport.idleUntil(() -> pager.getChildCount() > 0
				&& ((AbsListView) pager.getChildAt(0).findViewById(R.id.gridview)).getAdapter() != null);
		assertEquals(2, ((AbsListView) pager.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount());
		// rbt1 switches the pager to page 1, whose circle list loads on its own.
		his.findViewById(R.id.rbt1).performClick();
		TestSupport.idleUntil(() -> pager.getChildCount() > 1
				&& ((ListView) pager.getChildAt(1).findViewById(R.id.listview)).getAdapter() != null);
		ListView circles = pager.getChildAt(1).findViewById(R.id.listview);
		assertEquals(1, circles.getAdapter().getCount());
		assertEquals("茶友会", text(row(circles, 0), R.id.name));
	}

	@Test
	public void detailEndsItsLoadingWhenThePicturesFail() throws Exception {
		TestSupport.start(BUYER, BUYER_PW);
		String id = post(token(SELLER, SELLER_PW), "商场", "茶杯", "25", "3", "");
		// "error" makes the picture call answer with an error. The detail is then started directly
		// with the item id.
		TestSupport.current().failing("img_list", "error");
		GoodsDetailInforActivity detail = Robolectric.buildActivity(GoodsDetailInforActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailInforActivity.class).putExtra("id", id)).setup().get();
		// Even when the pictures fail, the progress bar is hidden and the refresh layout is shown,
		// so the user can pull to retry.
		TestSupport.idleUntil(() -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
		ViewGroup layout = detail.findViewById(R.id.refreshLoadmoreLayout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		// "drop" makes the same call fail without a reply, which gives a different toast from an
		// error reply.
		TestSupport.current().failing("img_list", "drop");
		pull(layout);
		// Child 0 of the layout shows as soon as the pull starts and must go away once the failed
		// refresh ends.
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		// null clears the failure, so the next pull loads the item.
		TestSupport.current().failing("img_list", null);
		pull(layout);
		TestSupport.idleUntil(() -> "茶杯".equals(text(detail, R.id.name)));
	}

	/** Taps the detail's favourite button and waits for the count. */
	private static void save(GoodsDetailInforActivity detail, String count) throws Exception {
		detail.findViewById(R.id.save).performClick();
		// count is the text savenum must reach. Each tap toggles the favourite, so the same helper
		// both adds and removes.
		TestSupport.idleUntil(() -> count.equals(text(detail, R.id.savenum)));
	}
}
