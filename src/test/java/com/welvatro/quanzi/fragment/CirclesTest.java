/*
 * Drives the circles tab and the circle screens under Robolectric. Covered: creating a circle with
 * its required fields, filtering the list by distance from a located point, paging through reloads
 * and failures, searching, joining and leaving, saving settings, and searching goods and ads
 * inside a circle. start fixes the located point before launch, and circles seeds circles at three
 * coordinates at known distances from it. List checks compare the rows' "name distance" texts,
 * joined with commas, against an expected string, polling until they match.
 */
package com.welvatro.quanzi.fragment;

import static com.welvatro.quanzi.TestSupport.advertise;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.names;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.MapActivity;
import com.welvatro.quanzi.activity.QuanziAddActivity;
import com.welvatro.quanzi.activity.QuanziChengyuanActivity;
import com.welvatro.quanzi.activity.QuanziInforActivity;
import com.welvatro.quanzi.activity.QuanziListActivity;
import com.welvatro.quanzi.activity.QuanziSetActivity;
import com.welvatro.quanzi.activity.SearchQuanziActivity;
import com.welvatro.quanzi.activity.SearchQuanziGoodsActivity;
import com.welvatro.quanzi.activity.SearchQuanziGuanggaoActivity;

@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
	/** Starts the app at 二七纪念塔, where the locator put the user. */
	private static MainActivity start(String username, String password) throws Exception {
		// The place is set before the app starts, so the tab's first request already uses it.
		place("113.6676", "34.7535");
		return TestSupport.start(username, password);
	}

	/** As 李四's phone would: creates the circles named, at 人民公园 (0.57 km away), 紫荆山公园 (2.07 km), 郑州东站 (10 km). */
	private static void circles(String... names) throws Exception {
		String token = token("13800000002", "654321");
		// The coordinates are longitude and latitude pairs, so name i uses entries 2i and 2i + 1.
		// Only three pairs exist, so at most three names can be given.
		String[] places = { "113.6640", "34.7577", "113.6880", "34.7617", "113.7784", "34.7597" };
		for (int i = 0; i < names.length; i++)
			call("circle_add", "token", token, "name", names[i], "date", "2025-03-07", "location", names[i] + "的地点",
					"lng", places[2 * i], "lat", places[2 * i + 1]);
	}

	private static QuanZiFragment tab(MainActivity main) {
		return TestSupport.tab(main, R.id.layout_2, QuanZiFragment.class);
	}

	private static void waitFor(ListView list, String names) throws Exception {
		// The expected string lists each row as name and distance in list order, for example
		// "人民公园圈 0.57km,紫荆山圈 2.07km".
		TestSupport.idleUntil(() -> names.equals(names(list)));
	}

	private static void search(Activity screen, String keyword, String found) throws Exception {
		((EditText) screen.findViewById(R.id.edittext)).setText(keyword);
		screen.findViewById(R.id.search).performClick();
		waitFor((ListView) screen.findViewById(R.id.listview), found);
	}

	private static void text(Activity screen, int id, String text) throws Exception {
		// Polls until the view shows the text, because the screens fill in their fields
		// asynchronously.
		TestSupport.idleUntil(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
	}

	@Test
	public void createsACircleThatTheTabListsNearItsPlace() throws Exception {
		QuanZiFragment tab = tab(start("13800000001", "123456"));
		tab.findViewById(R.id.add).performClick();
		QuanziAddActivity add = next(tab.getActivity(), QuanziAddActivity.class);
		add.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写圈子名称", ShadowToast.getTextOfLatestToast());
		EditText name = add.findViewById(R.id.name);
		name.setText("二七广场一带的邻居们一起来分享好东西吧朋友们");
		// The name field keeps only 20 characters: the 22-character input loses its last two.
		assertEquals("二七广场一带的邻居们一起来分享好东西吧朋", name.getText().toString());
		add.findViewById(R.id.login_confirm).performClick();
		assertEquals("请设置关联时间", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 selects March.
		date.updateDate(2025, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		add.findViewById(R.id.login_confirm).performClick();
		assertEquals("请设置定位地址", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.dizhi).performClick();
		// The map screen's answer is fed back by hand with an address, longitude and latitude,
		// which clears the last required field.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("address", "人民公园").putExtra("lng", "113.6640").putExtra("lat", "34.7577"));
		add.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));

		tab.findViewById(R.id.laydian1).performClick();
		// The new circle sits at the first seeded point, 0.57 km from the start place, so the
		// laydian1 distance lists it.
		waitFor((ListView) tab.findViewById(R.id.listview), "二七广场一带的邻居们一起来分享好东西吧朋 0.57km");
	}

	@Test
	public void tabListsCirclesWithinTheDistanceOfThePlaceAndAsksToSignIn() throws Exception {
		MainActivity main = start(null, null);
		circles("人民公园圈", "紫荆山圈", "东站圈");
		QuanZiFragment tab = tab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// The first load lists only the 0.57 km circle; after dingwei and laydian3, the 2.07 km
		// circle joins it, but the 10 km one still does not.
		waitFor(list, "人民公园圈 0.57km");
		tab.findViewById(R.id.dingwei).performClick();
		tab.findViewById(R.id.laydian3).performClick();
		waitFor(list, "人民公园圈 0.57km,紫荆山圈 2.07km");
		tab.findViewById(R.id.fujin).performClick();
		// Returning the third circle's coordinates moves the search center onto it, so it is the
		// only circle listed, at 0.00km.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lng", "113.7784").putExtra("lat", "34.7597"));
		waitFor(list, "东站圈 0.00km");

		// Signed out, each of these three buttons opens the login screen instead of its own
		// screen.
		for (int id : new int[] { R.id.add, R.id.set, R.id.yijia }) {
			tab.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loadsTheNextPageAfterADistanceReloadAndAfterFailures() throws Exception {
		MainActivity main = start(null, null);
		String token = token("13800000002", "654321");
		// Eleven circles at one point, so the first page holds ten and the second holds one.
		for (int i = 1; i <= 11; i++)
			call("circle_add", "token", token, "name", "圈" + i, "date", "2025-03-07", "location", "人民公园", "lng", "113.6640",
					"lat", "34.7577");
		QuanZiFragment tab = tab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		ViewGroup layout = (ViewGroup) tab.findViewById(R.id.refreshLoadmoreLayout);
		TextView more = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 10);
		TestSupport.loadMore(layout);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 11);
		// Choosing a distance reloads from the first page, so the next successful load-more must
		// ask page 1 again.
		tab.findViewById(R.id.laydian1).performClick();
		TestSupport.idleUntil(() -> TestSupport.count(list) == 10);
		// Failed load-mores must end with the footer back at 加载更多, and the later success still
		// asks page 1.
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("circle_list", how);
			TestSupport.loadMore(layout);
			TestSupport.idleUntil(() -> "加载更多".equals(more.getText().toString()));
		}
		TestSupport.current().failing("circle_list", null);
		TestSupport.loadMore(layout);
		TestSupport.idleUntil(() -> TestSupport.count(list) == 11);
		assertEquals("1", TestSupport.current().asked("circle_list").get("page"));
		// A failed pull-to-refresh must hide the header, child 0, again.
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("circle_list", how);
			pull(layout);
			TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		}
	}

	@Test
	public void opensTheTabBeforeAnyPlaceIsKnown() throws Exception {
		// Without place, the tab is opened before any location exists and must still list the
		// circle.
		MainActivity main = TestSupport.start(null, null);
		circles("人民公园圈");
		ListView list = (ListView) tab(main).findViewById(R.id.listview);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void searchesCirclesByKeyword() throws Exception {
		MainActivity main = start(null, null);
		circles("郑州茶友会", "读书会");
		tab(main).findViewById(R.id.edittext).performClick();
		SearchQuanziActivity search = next(main, SearchQuanziActivity.class);
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		// The keyword 茶 matches only the first circle.
		search(search, "茶", "郑州茶友会 0.57km");
	}

	@Test
	public void joinsALeavesACircleListsItsMembersAndShowsItsPlace() throws Exception {
		MainActivity main = start("13800000001", "123456");
		circles("人民公园圈");
		QuanZiFragment tab = tab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitFor(list, "人民公园圈 0.57km");
		row(list, 0).performClick();
		QuanziInforActivity circle = next(main, QuanziInforActivity.class);
		// The circle starts with one member, its creator, so the signed-in user sees the join
		// button.
		text(circle, R.id.people, "1");
		text(circle, R.id.login_confirm, "加入圈子");
		// The toast count taken before the click lets the wait notice the new toast rather than an
		// old one.
		int toasts = ShadowToast.shownToastCount();
		circle.findViewById(R.id.login_confirm).performClick();
		// textview_1 in the popup confirms the join; the same choice confirms leaving later.
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.yijia).performClick();
		QuanziListActivity joined = next(main, QuanziListActivity.class);
		ListView joinedList = joined.findViewById(R.id.listview);
		waitFor(joinedList, "人民公园圈 0.57km");
		row(joinedList, 0).performClick();
		circle = next(joined, QuanziInforActivity.class);
		// After joining, the circle shows two members and offers leaving.
		text(circle, R.id.people, "2");
		text(circle, R.id.login_confirm, "退出圈子");

		circle.findViewById(R.id.chengyuan).performClick();
		QuanziChengyuanActivity members = next(circle, QuanziChengyuanActivity.class);
		GridView grid = members.findViewById(R.id.gridview);
		TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		circle.findViewById(R.id.laydizhi).performClick();
		// The map screen shows the circle's stored coordinates on two labelled lines.
		text(next(circle, MapActivity.class), R.id.place, "经度：113.6640\n纬度：34.7577");

		int toasts2 = ShadowToast.shownToastCount();
		circle.findViewById(R.id.login_confirm).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts2);
		tab.findViewById(R.id.yijia).performClick();
		ListView left = next(main, QuanziListActivity.class).findViewById(R.id.listview);
		// After leaving, the joined-circles list must load empty.
		TestSupport.idleUntil(() -> left.getAdapter() != null && left.getAdapter().isEmpty());
	}

	@Test
	public void savesCircleSettingsAndShowsThemAgain() throws Exception {
		QuanZiFragment tab = tab(start("13800000001", "123456"));
		tab.findViewById(R.id.set).performClick();
		QuanziSetActivity set = next(tab.getActivity(), QuanziSetActivity.class);
		RadioGroup group = set.findViewById(R.id.radiogroup);
		// A new user's setting starts at rbt0; after saving rbt1, reopening the screen must show
		// rbt1.
		assertEquals(R.id.rbt0, group.getCheckedRadioButtonId());
		group.check(R.id.rbt1);
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		tab.findViewById(R.id.set).performClick();
		set = next(tab.getActivity(), QuanziSetActivity.class);
		assertEquals(R.id.rbt1, ((RadioGroup) set.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
	}

	@Test
	public void searchesGoodsAndAdsInsideACircle() throws Exception {
		MainActivity main = start("13800000001", "123456");
		circles("人民公园圈");
		String li = advertise("13800000002", "654321", "5", "李四的茶叶");
		String wang = advertise("13800000003", "111111", null, "王五的茶叶");
		for (String token : new String[] { li, wang })
			call("blog_set", "token", token, "typename", "商场", "lng", "113.6640", "lat", "34.7577");
		advertise("13800000001", "123456", "5", "张三的茶叶");
		// The circle's id is found by name with a keytype 4 search.
		String id = call("circle_list", "keytype", "4", "keyid", "人民公园圈").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0).getString("id");
		// wang joins the circle, and the circle's creator is the account behind li; the first
		// account never joins.
		call("circle_operate", "token", wang, "id", id, "operatetype", "1");
		ListView list = (ListView) tab(main).findViewById(R.id.listview);
		waitFor(list, "人民公园圈 0.57km");
		row(list, 0).performClick();
		QuanziInforActivity circle = next(main, QuanziInforActivity.class);
		circle.findViewById(R.id.goods).performClick();
		// The goods search must return the two accounts in the circle but not the first account's
		// goods, and the ad search returns only li's.
		search(next(circle, SearchQuanziGoodsActivity.class), "茶叶", "王五的茶叶 0.57km,李四的茶叶 0.57km");
		circle.findViewById(R.id.guanggao).performClick();
		search(next(circle, SearchQuanziGuanggaoActivity.class), "茶", "李四的茶叶 0.57km");
	}
}
