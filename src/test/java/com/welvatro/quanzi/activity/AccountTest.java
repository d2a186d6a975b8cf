/*
 * Drives the account screens reached from the me tab under Robolectric against the test server:
 * profile, password change, push and keyword settings, sign-out, paged favourites, notices and
 * wealth lists. Each test reaches its screen through open, which signs in on its first call, keeps
 * the CenterFragment in me and clicks one of its views. JUnit builds a new instance for each test,
 * so me starts null and each test signs in once. Answers from the server are awaited with
 * TestSupport.idle or idleUntil before any assertion on toasts, counts or texts. Saved settings
 * are checked on the server record through assertStored.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.loadMore;
import static com.welvatro.quanzi.TestSupport.login;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.page;
import static com.welvatro.quanzi.TestSupport.popup;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.tab;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.wheelview.WheelView;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The account screens, each opened from the me tab of 张三 (13800000001). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set by the first call to open in a test; later calls in the same test reuse this tab rather
	 * than signing in again.
	 */
	private CenterFragment me;

	/**
	 * Clicks the view with the given id on the me tab and returns the activity that next yields of
	 * that type. Opening a screen a second time gives a new activity, which must load its data
	 * again.
	 */
	private <T extends Activity> T open(int id, Class<T> type) throws Exception {
		if (me == null)
			me = tab(TestSupport.start("13800000001", "123456"), R.id.layout_4, CenterFragment.class);
		me.findViewById(id).performClick();
		return next(me.getActivity(), type);
	}

	/** Turns a wheel of the time popup to the item, as a drag that stops there does. */
	private static void turn(int wheel, int item) {
		// popup() is looked up on each call, so the wheel is found in whichever time popup is open
		// at that moment.
		WheelView w = (WheelView) popup().findViewById(wheel);
		// The down, move and up events after setCurrentItem end a drag on that item, so the wheel
		// reacts as it would when a user's drag stops there.
		w.setCurrentItem(item);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			w.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Chooses 08:30~18:00 in the time popup. */
	private static void choosePeriod(Activity a) {
		// Order matters: the first two turns set the start, time2 then moves the wheels to the
		// end, and ok writes the period. Turning before clicking time2 would change the start
		// again. Item numbers equal the values here, so items 8 and 30 give 08:30.
		a.findViewById(R.id.ltime).performClick();
		turn(R.id.listview1, 8);
		turn(R.id.listview2, 30);
		popup().findViewById(R.id.time2).performClick();
		turn(R.id.listview1, 18);
		turn(R.id.listview2, 0);
		popup().findViewById(R.id.ok).performClick();
		assertEquals("08:30~18:00", text(a, R.id.time));
	}

	/** The stored 08:30~18:00 is shown in hours and minutes; only the start is changed to 06:15. */
	private static void reEditStart(Activity a) {
		assertEquals("08:30~18:00", text(a, R.id.time));
		a.findViewById(R.id.ltime).performClick();
		// time2 already shows the stored end, so turning the wheels without clicking time2 changes
		// only the start: 08:30~18:00 becomes 06:15~18:00.
		assertEquals("18:00", text(popup(), R.id.time2));
		turn(R.id.listview1, 6);
		turn(R.id.listview2, 15);
		popup().findViewById(R.id.ok).performClick();
		assertEquals("06:15~18:00", text(a, R.id.time));
	}

	/** The period the stand-in holds for the signed-in user. */
	private static void assertStored(String start, String end) throws Exception {
		// Joins push_start and push_end from the server record of the signed-in user with ~, so
		// each check is one string such as 08:30:00~18:00:00. optString gives an empty part for an
		// absent key.
		JSONObject record = TestSupport.standIn(QuanziApplication.getInstance().getCurrentUser().getId());
		assertEquals(start + "~" + end, record.optString("push_start") + "~" + record.optString("push_end"));
	}

	@Test
	public void profileShowsTheStandInsData() throws Exception {
		// idle lets the profile request for user 1 finish before the labels are read.
		MyInforDetailActivity detail = open(R.id.myinfor, MyInforDetailActivity.class);
		TestSupport.idle();
		assertEquals("昵称：张三", text(detail, R.id.nickname));
		assertEquals("ID：1", text(detail, R.id.myid));
		assertEquals("性别：男", text(detail, R.id.sex));
		assertEquals("手机：13800000001", text(detail, R.id.mobile));
	}

	@Test
	public void changesThePassword() throws Exception {
		ResetPwdActivity reset = open(R.id.mima, ResetPwdActivity.class);
		// An empty field is refused before any request, so these toasts are checked right after
		// the click without waiting.
		reset.findViewById(R.id.button).performClick();
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.old_password)).setText("000000");
		reset.findViewById(R.id.button).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.new_password)).setText("abcdef");
		// A wrong old password is only refused by the server, which is why this case waits with
		// idleUntil.
		reset.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) reset.findViewById(R.id.old_password)).setText("123456");
		reset.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change finishes the screen.
		assertTrue(reset.isFinishing());

		// The old password now fails and the new one leads on to the next activity, which shows
		// the server stored the change.
		LoginActivity login = login("13800000001", "123456");
		TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.password)).setText("abcdef");
		login.findViewById(R.id.login).performClick();
		TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
	}

	@Test
	public void savesThePushSettings() throws Exception {
		// title_btn_right on the me tab opens SetActivity. The shenhe switch is toggled before a
		// period is chosen and saved.
		SetActivity set = open(R.id.title_btn_right, SetActivity.class);
		set.findViewById(R.id.shenhe).performClick();
		choosePeriod(set);
		set.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		// signed in again, the stand-in's settings are shown
		LoginActivity login = login("13800000001", "123456");
		TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		// A SetActivity built after the new login shows the saved switches: shenhe with card_off
		// after the toggle, guanggao still with card_on.
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(R.drawable.card_off, shadowOf(set.findViewById(R.id.shenhe).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.card_on, shadowOf(set.findViewById(R.id.guanggao).getBackground()).getCreatedFromResId());
		// only a switch changed: the stored period is kept
		set.findViewById(R.id.jiaoyi).performClick();
		// Clearing the previous success toast makes idleUntil wait for the toast of this save
		// instead of passing at once on the old one.
		ShadowToast.reset();
		set.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored period carries seconds, so the 08:30~18:00 chosen earlier is held as 08:30:00
		// and 18:00:00.
		assertStored("08:30:00", "18:00:00");
		reEditStart(set);
		ShadowToast.reset();
		set.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// After reEditStart only the start changes, to 06:15:00.
		assertStored("06:15:00", "18:00:00");
	}

	@Test
	public void signsOut() throws Exception {
		SetActivity set = open(R.id.title_btn_right, SetActivity.class);
		// Kept before signing out, because getCurrentUser is null afterwards and this user's old
		// token is needed further down.
		User user = QuanziApplication.getInstance().getCurrentUser();
		set.findViewById(R.id.login_confirm).performClick();
		popup().findViewById(R.id.textview_1).performClick();
		// A one-element array lets the lambda store the started intent, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(set).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertNull(QuanziApplication.getInstance().getCurrentUser());
		// Sign-out also stores isAutoLogin as the string false.
		assertEquals("false", XtomSharedPreferencesUtil.get(set, "isAutoLogin"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		assertEquals("登录", ((TextView) main.findViewById(R.id.my_text)).getText().toString());

		// the stand-in no longer knows the token: a request with it leads to the login screen
		QuanziApplication.getInstance().setUser(user);
		// Putting the old user back makes this screen's request carry the token the server no
		// longer accepts, and the screen answers by starting LoginActivity.
		MyInforDetailActivity detail = Robolectric.buildActivity(MyInforDetailActivity.class).setup().get();
		TestSupport.idleUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void savesTheKeywords() throws Exception {
		KeywordSetActivity keywords = open(R.id.guanjian, KeywordSetActivity.class);
		// Saving is refused first with no period and then with no keywords; neither refusal needs
		// a request, so both are checked without waiting.
		keywords.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请设置推送时段", ShadowToast.getTextOfLatestToast());
		choosePeriod(keywords);
		keywords.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请设置关键字", ShadowToast.getTextOfLatestToast());
		((EditText) keywords.findViewById(R.id.key1)).setText("自行车");
		((EditText) keywords.findViewById(R.id.key2)).setText("旧书");
		((EditText) keywords.findViewById(R.id.key3)).setText("家电");
		keywords.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reopened, the screen shows the three saved keywords.
		keywords = open(R.id.guanjian, KeywordSetActivity.class);
		assertEquals("自行车", text(keywords, R.id.key1));
		assertEquals("旧书", text(keywords, R.id.key2));
		assertEquals("家电", text(keywords, R.id.key3));
		// only a keyword changed: the stored period is kept
		((EditText) keywords.findViewById(R.id.key1)).setText("山地车");
		ShadowToast.reset();
		keywords.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertStored("08:30:00", "18:00:00");
		reEditStart(keywords);
		ShadowToast.reset();
		keywords.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertStored("06:15:00", "18:00:00");
	}

	@Test
	public void favouritesPageOnAfterARemovalAndAfterAFailure() throws Exception {
		// shoucang opens MySave0Activity, whose goods button opens the list of saved posts.
		MySave0Activity saves = open(R.id.shoucang, MySave0Activity.class);
		String seller = TestSupport.token(TestSupport.SELLER, TestSupport.SELLER_PW);
		// The seller posts 25 items and the user saves each with love_add and keytype 2, more than
		// two pages of ten.
		for (int i = 1; i <= 25; i++)
			TestSupport.call("love_add", "token", QuanziApplication.getInstance().getCurrentUser().getToken(), "keytype", "2",
					"keyid", TestSupport.post(seller, "商场", "水果" + i, "10", "1", ""));
		// the first list fails: 编辑 has nothing to edit yet
		TestSupport.current().failing("blog_list", "error");
		// With blog_list failing, the first load ends with the progress bar gone and nothing
		// listed, so the title button still reads 编辑 after a click.
		saves.findViewById(R.id.goods).performClick();
		MySaveActivity goods = next(saves, MySaveActivity.class);
		TestSupport.idleUntil(() -> goods.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		goods.findViewById(R.id.title_btn_right).performClick();
		assertEquals("编辑", text(goods, R.id.title_btn_right));
		// Passing null as the failure mode lets blog_list answer normally again.
		TestSupport.current().failing("blog_list", null);

		AbsListView grid = goods.findViewById(R.id.gridview);
		ViewGroup layout = goods.findViewById(R.id.refreshLoadmoreLayout);
		// The footer is the layout's last child; its text goes back to 加载更多 once a load-more has
		// ended, successful or not.
		TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		pull(layout);
		// A pull lists page 0, ten items; loadMore appends page 1 for 20.
		TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		loadMore(layout);
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 20);
		// a removal lists page 0 again, and loading more goes on from page 1
		goods.findViewById(R.id.title_btn_right).performClick();
		// In edit mode fimageview marks the first cell and button removes it, after which page 0
		// is listed again, back to 10 items.
		row(grid, 0).findViewById(R.id.fimageview).performClick();
		goods.findViewById(R.id.button).performClick();
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 10);
		// a failed load-more (server, then network) ends its loading and is asked again
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("blog_list", how);
			loadMore(layout);
			TestSupport.idleUntil(() -> "加载更多".equals(footer.getText().toString()));
			TestSupport.current().failing("blog_list", null);
		}
		loadMore(layout);
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 20);
		// asked returns the parameters of the last blog_list request; page 1 shows the two failed
		// attempts did not move the page on.
		assertEquals("1", TestSupport.current().asked("blog_list").get("page"));
		// a failed refresh ends its bar
		TestSupport.current().failing("blog_list", "drop");
		pull(layout);
		// The layout's first child is the refresh bar; GONE shows the failed refresh ended.
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		TestSupport.current().failing("blog_list", null);
	}

	@Test
	public void readsOpensAndDeletesNotices() throws Exception {
		NoticeListActivity notices = open(R.id.notice, NoticeListActivity.class);
		// page returns the list on the given pager page; page 0 holds three notices for this user.
		ListView list = page(notices, 0);
		assertEquals(3, list.getAdapter().getCount());
		View system = row(list, 0);
		assertEquals("欢迎使用圈子，完善资料可获得银币奖励。", ((TextView) system.findViewById(R.id.textview_1)).getText());
		// textview is visible while a notice is unread.
		assertEquals(View.VISIBLE, system.findViewById(R.id.textview).getVisibility());

		system.performClick();
		Intent info = shadowOf(notices).getNextStartedActivity();
		assertEquals(NoticeInfoActivity.class.getName(), info.getComponent().getClassName());
		// Opening the first notice turns its marker INVISIBLE, and NoticeInfoActivity shows its
		// content from the started intent.
		TestSupport.idleUntil(() -> row(list, 0).findViewById(R.id.textview).getVisibility() == View.INVISIBLE);
		NoticeInfoActivity shown = Robolectric.buildActivity(NoticeInfoActivity.class, info).setup().get();
		assertEquals("欢迎使用圈子，完善资料可获得银币奖励。", text(shown, R.id.content));

		row(list, 1).performClick();
		Intent reply = shadowOf(notices).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The second notice opens ReplyActivity with id 1 as an extra, the third MyShenheActivity.
		assertEquals("1", reply.getStringExtra("id"));
		row(list, 2).performClick();
		assertEquals(MyShenheActivity.class.getName(),
				shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
		// After these opens the user's unread count becomes 0.
		TestSupport.idleUntil(() -> "0".equals(QuanziApplication.getInstance().getCurrentUser().getUnread()));

		row(list, 0).performLongClick();
		// Item 0 of the long-click dialog deletes the notice, leaving two.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);

		// opened again: the deleted one is gone, the others are read
		notices = open(R.id.notice, NoticeListActivity.class);
		ListView again = page(notices, 0);
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.textview).getVisibility());
	}

	@Test
	public void listsTheWealthOfEachTypeByPages() throws Exception {
		WealthActivity wealth = open(R.id.caifu, WealthActivity.class);
		// Page 0 lists silver records ten at a time; the first row shows 发布商品 in nickname and +30
		// in reason.
		ListView silver = page(wealth, 0);
		ViewPager pager = wealth.findViewById(R.id.viewpager);
		assertEquals(10, silver.getAdapter().getCount());
		assertEquals("发布商品", ((TextView) row(silver, 0).findViewById(R.id.nickname)).getText());
		assertEquals("+30", ((TextView) row(silver, 0).findViewById(R.id.reason)).getText());
		// Each pager page has its own refresh layout, so the one to load more is found through the
		// pager's first child; the next page adds two rows, giving 12.
		loadMore(pager.getChildAt(0).findViewById(R.id.refreshLoadmoreLayout));
		TestSupport.idleUntil(() -> silver.getAdapter().getCount() == 12);

		// rbt1 switches to page 1, which lists two gold records.
		wealth.findViewById(R.id.rbt1).performClick();
		ListView gold = page(wealth, 1);
		ListAdapter adapter = gold.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("充值", ((TextView) row(gold, 0).findViewById(R.id.nickname)).getText());
		assertEquals("+10", ((TextView) row(gold, 0).findViewById(R.id.reason)).getText());
	}
}
