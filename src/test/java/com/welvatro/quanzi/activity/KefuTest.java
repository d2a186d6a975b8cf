/*
 * Robolectric tests of the customer-service menu and the screens it leads to: complaint and about
 * pages, feedback, help, the forum with its search and post detail, and reply paging. open()
 * clicks a view and returns the next started screen of the given class. fetch() reads a URL's body
 * as UTF-8, so a test can check what a shown address serves. pagesReplies() runs one script of
 * paging, posting and failing loads against both screens that list replies, holding the forum post
 * screen and the goods reply screen to the same behaviour.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class KefuTest {
	@Test
	public void menuRowsOpenTheirScreensAndPagesShowTheirAddress() throws Exception {
		// Signed out: the menu and its pages open without an account.
		KefuActivity kefu = open(TestSupport.start(null, null), R.id.kefu, KefuActivity.class);
		// The pages' addresses are built on the web-service base taken from the application's init
		// info.
		String service = QuanziApplication.getInstance().getSysInitInfo().getSys_web_service();
		ShowInternetPageActivity page = open(kefu, R.id.tousu, ShowInternetPageActivity.class);
		assertEquals("投诉", text(page, R.id.title_text));
		assertEquals(service + "webview/parm/complaint", text(page, R.id.address));
		page = open(kefu, R.id.we, ShowInternetPageActivity.class);
		assertEquals(service + "webview/parm/aboutus", text(page, R.id.address));
		// Fetching the shown address checks that the server serves the page, not only that the
		// address is right.
		assertTrue(fetch(text(page, R.id.address)).contains("加入我们"));
		open(kefu, R.id.jianyi, FeedBackActivity.class);
		open(kefu, R.id.luntan, LuntanActivity.class);
		open(kefu, R.id.help, HelpListActivity.class);
	}

	@Test
	public void suggestionReachesTheServerAndEmptyIsRefused() throws Exception {
		KefuActivity kefu = open(TestSupport.start("13800000001", "123456"), R.id.kefu, KefuActivity.class);
		FeedBackActivity feedback = open(kefu, R.id.jianyi, FeedBackActivity.class);
		// The right title button submits, and with no text it is refused.
		feedback.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.title_btn_right).performClick();
		// A successful submit finishes the screen, so the wait ends once the screen is finishing.
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server's advice table keeps the text and the client id "1" of the account signed in
		// above.
		JSONObject advice = TestSupport.current().table("advice").get(0);
		assertEquals("希望增加夜间模式", advice.getString("content"));
		assertEquals("1", advice.getString("client_id"));
	}

	@Test
	public void helpTitlesListedAndARowOpensItsPage() throws Exception {
		KefuActivity kefu = open(TestSupport.start(null, null), R.id.kefu, KefuActivity.class);
		HelpListActivity help = open(kefu, R.id.help, HelpListActivity.class);
		ListView list = (ListView) help.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// There are three help titles, and the row at index 1 opens the page for help id 2.
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("如何加入圈子", text(row, R.id.name));
		row.performClick();
		ShowInternetPageActivity page = next(help, ShowInternetPageActivity.class);
		assertEquals("如何加入圈子", text(page, R.id.title_text));
		String path = text(page, R.id.address);
		assertTrue(path.endsWith("webview/parm/help/id/2"));
		assertTrue(fetch(path).contains("在圈子页找到感兴趣的圈子"));
	}

	@Test
	public void forumListedPagedAndSearchedByKeyword() throws Exception {
		KefuActivity kefu = open(TestSupport.start(null, null), R.id.kefu, KefuActivity.class);
		LuntanActivity luntan = open(kefu, R.id.luntan, LuntanActivity.class);
		ListView list = (ListView) luntan.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// The first page holds 10 posts. The footer, the refresh layout's last child, shows while
		// more remain.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("周末城南有跳蚤市场吗", text(row(list, 0), R.id.name));
		ViewGroup layout = (ViewGroup) luntan.findViewById(R.id.refreshLoadmoreLayout);
		View more = layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page adds 2 posts, for 12 in all.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 12);

		SearchLuntanActivity search = open(luntan, R.id.title_btn_right, SearchLuntanActivity.class);
		// An empty keyword is refused with a toast.
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("手机");
		search.findViewById(R.id.search).performClick();
		ListView found = (ListView) search.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> found.getAdapter() != null);
		// The keyword 手机 matches two posts, listed in this order.
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("推荐一家修手机的店", text(row(found, 0), R.id.name));
		assertEquals("出一台旧手机", text(row(found, 1), R.id.name));
	}

	@Test
	public void postShowsContentImagesAndRepliesAndTakesAReply() throws Exception {
		KefuActivity kefu = open(TestSupport.start("13800000001", "123456"), R.id.kefu, KefuActivity.class);
		LuntanActivity luntan = open(kefu, R.id.luntan, LuntanActivity.class);
		ListView list = (ListView) luntan.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		row(list, 0).performClick();
		LuntanInforActivity post = next(luntan, LuntanInforActivity.class);
		assertEquals("周末城南有跳蚤市场吗", text(post, R.id.name));
		assertEquals("想去淘点旧书。", text(post, R.id.content));
		assertEquals("张三", text(post, R.id.nickname));
		// The post's two images fill the grid without any wait.
		assertEquals(2, ((GridView) post.findViewById(R.id.gridview)).getAdapter().getCount());
		// The reply count loads afterwards and starts at 0.
		TestSupport.idleUntil(() -> "0".equals(text(post, R.id.num)));
		ListView replies = (ListView) post.findViewById(R.id.listview);
		replies.performItemClick(row(replies, 0), 0, 0);// the row that says there are none

		// okbtn sends the reply text, and with none it is refused.
		post.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.edittext)).setText("周六上午有");
		post.findViewById(R.id.okbtn).performClick();
		// After a reply, both num and reply read 1, and the new reply heads the list under the
		// poster's nickname.
		TestSupport.idleUntil(() -> "1".equals(text(post, R.id.num)));
		assertEquals("1", text(post, R.id.reply));
		View row = row(replies, 0);
		assertEquals("周六上午有", text(row, R.id.content));
		assertEquals("张三", text(row, R.id.nickname));
	}

	@Test
	public void replyListsPageOnAfterAReplyAndAfterAFailure() throws Exception {
		// The buyer runs the screens, while the seller's token makes the goods and all replies.
		TestSupport.start(TestSupport.BUYER, TestSupport.BUYER_PW);
		String token = TestSupport.token(TestSupport.SELLER, TestSupport.SELLER_PW);
		String goods = TestSupport.post(token, "商场", "茶杯", "25", "3", "");
		// Adds 25 replies each to forum post 1 (keytype 3) and to the goods (keytype 2), so each
		// list spans pages of 10, 10 and 5.
		for (int i = 1; i <= 25; i++) {
			TestSupport.call("reply_add", "token", token, "keytype", "3", "keyid", "1", "content", "回复" + i, "parentid", "0");
			TestSupport.call("reply_add", "token", token, "keytype", "2", "keyid", goods, "content", "回复" + i, "parentid", "0");
		}
		// The forum post screen and the goods reply screen each take the same script.
		pagesReplies(Robolectric.buildActivity(LuntanInforActivity.class, new Intent().putExtra("id", "1")).setup().get());
		pagesReplies(Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("id", goods)).setup().get());
	}

	/** The screen lists 25 replies by pages of 10; a reply of its own and failed loads keep the pages in order. */
	private static void pagesReplies(Activity screen) throws Exception {
		ListView list = screen.findViewById(R.id.listview);
		ViewGroup layout = screen.findViewById(R.id.refreshLoadmoreLayout);
		// The footer is the layout's last child and reads 加载更多 when no load is running.
		TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 10);
		TestSupport.loadMore(layout);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 20);
		// a reply lists page 0 again, and loading more goes on from page 1
		((EditText) screen.findViewById(R.id.edittext)).setText("我的回复");
		screen.findViewById(R.id.okbtn).performClick();
		// The count dropping from 20 to 10 and the new reply at the top together show that page 0
		// was listed again.
		TestSupport.idleUntil(() -> TestSupport.count(list) == 10 && "我的回复".equals(text(row(list, 0), R.id.content)));
		// a failed load-more (server, then network) ends its loading and is asked again
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("reply_list", how);
			TestSupport.loadMore(layout);
			// The footer returning to its idle text shows that the failed load ended.
			TestSupport.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
			TestSupport.current().failing("reply_list", null);
		}
		TestSupport.loadMore(layout);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 20);
		// After the failures, the next load-more still asks page 1, so the failed tries did not
		// move the page on.
		assertEquals("1", TestSupport.current().asked("reply_list").get("page"));
		// a failed refresh ends its bar
		TestSupport.current().failing("reply_list", "drop");
		// A down at y 0 and a move to y 2000, both stamped with the same time, drag the layout
		// into a refresh.
		long t = SystemClock.uptimeMillis();
		for (int y : new int[] { 0, 2000 })
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, y, 0));
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		// The failure is cleared so the second screen's run, which shares the same server, starts
		// with no failure set.
		TestSupport.current().failing("reply_list", null);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return next(from, screen);
	}

	private static String fetch(String path) throws Exception {
		return new String(new URL(path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
