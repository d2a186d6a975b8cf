package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class KefuTest {
	@Test
	public void menuRowsOpenTheirScreensAndPagesShowTheirAddress() throws Exception {
		KefuActivity kefu = open(TestSupport.start(null, null), R.id.kefu, KefuActivity.class);
		String service = QuanziApplication.getInstance_2().getSysInitInfo().getSys_web_service();
		ShowInternetPageActivity page = open(kefu, R.id.tousu, ShowInternetPageActivity.class);
		assertEquals("投诉", text(page, R.id.title_text));
		assertEquals(service + "webview/parm/complaint", text(page, R.id.address));
		page = open(kefu, R.id.we, ShowInternetPageActivity.class);
		assertEquals(service + "webview/parm/aboutus", text(page, R.id.address));
		assertTrue(fetch(text(page, R.id.address)).contains("加入我们"));
		open(kefu, R.id.jianyi, FeedBackActivity.class);
		open(kefu, R.id.luntan, LuntanActivity.class);
		open(kefu, R.id.help, HelpListActivity.class);
	}

	@Test
	public void suggestionReachesTheServerAndEmptyIsRefused() throws Exception {
		KefuActivity kefu = open(TestSupport.start("13800000001", "123456"), R.id.kefu, KefuActivity.class);
		FeedBackActivity feedback = open(kefu, R.id.jianyi, FeedBackActivity.class);
		feedback.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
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
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("周末城南有跳蚤市场吗", text(row(list, 0), R.id.name));
		ViewGroup layout = (ViewGroup) luntan.findViewById(R.id.refreshLoadmoreLayout);
		View more = layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 12);

		SearchLuntanActivity search = open(luntan, R.id.title_btn_right, SearchLuntanActivity.class);
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edittext)).setText("手机");
		search.findViewById(R.id.search).performClick();
		ListView found = (ListView) search.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> found.getAdapter() != null);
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
		assertEquals(2, ((GridView) post.findViewById(R.id.gridview)).getAdapter().getCount());
		TestSupport.idleUntil(() -> "0".equals(text(post, R.id.num)));

		post.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.edittext)).setText("周六上午有");
		post.findViewById(R.id.okbtn).performClick();
		TestSupport.idleUntil(() -> "1".equals(text(post, R.id.num)));
		assertEquals("1", text(post, R.id.reply));
		ListView replies = (ListView) post.findViewById(R.id.listview);
		View row = row(replies, 0);
		assertEquals("周六上午有", text(row, R.id.content));
		assertEquals("张三", text(row, R.id.nickname));
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return next(from, screen);
	}

	private static String fetch(String path) throws Exception {
		return new String(new URL(path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
