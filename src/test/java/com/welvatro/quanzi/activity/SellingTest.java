/*
 * Robolectric tests of the seller's side. They add, edit and remove goods from the my goods
 * screen, save the mall settings, and have a circle owner approve or reject a member's goods. Each
 * test signs in afresh, reaches screens by clicking what a user would, and checks both the views
 * and the rows the test server keeps, read with table(...). myGoods stores the MainActivity it
 * starts in the static main, which the detail lookups use, so it runs first in any test that looks
 * up details. The helpers pick pictures through the album screen, open an item's edit screen,
 * force a list refresh and drag time wheels.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.assertPicture;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.detail;
import static com.welvatro.quanzi.TestSupport.next;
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
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.view.wheelview.WheelView;

@RunWith(RobolectricTestRunner.class)
public class SellingTest {
	@Test
	public void addedItemWithTwoPicturesShowsInMyGoodsAndTheMall() throws Exception {
		MyGoodsActivity mine = myGoods("13800000002", "654321");
		mine.findViewById(R.id.title_btn_right).performClick();
		// The title's right button opens a choice dialog; item 0 of that dialog leads to the add
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GoodsAddActivity add = next(mine);
		assertEquals("发布商品", text(add, R.id.title_text));
		// An empty form is refused for its title first. Once name and content are filled, the next
		// refusal is for the price, so the checks run title before price.
		add.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写商品标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("茶杯");
		((EditText) add.findViewById(R.id.content)).setText("白瓷茶杯");
		add.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写商品价格", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.price)).setText("25");
		((EditText) add.findViewById(R.id.num)).setText("3");
		pick(add, 2);
		add.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(add::isFinishing);
		// The server holds one img row per picked picture.
		assertEquals(2, TestSupport.current().table("img").size());
		// Delivering RESULT_OK to the list, as if the add screen had returned, makes the list load
		// again. receiveResult matches the result to the start request by that Intent.
		shadowOf(mine).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		ListView list = mine.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> !list.getAdapter().isEmpty());
		assertEquals("茶杯", text(row(list, 0), R.id.name));
		assertPicture(row(list, 0).findViewById(R.id.imageview1));

		// The detail is looked up through the MainActivity that myGoods stored in main.
		GoodsDetailInforActivity detail = detail(main, "茶杯");
		assertEquals("￥25", text(detail, R.id.price));
		// The detail's pager has one page per picture, here 2.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void editedItemShowsItsNewPriceAndPictures() throws Exception {
		MyGoodsActivity mine = myGoods("13800000002", "654321");
		String token = token("13800000002", "654321"), id = post(token, "商场", "茶杯", "25", "3", "");
		upload(token, id, "0");
		upload(token, id, "1");
		GoodsAddActivity edit = edit(mine, 0);
		GridView grid = edit.findViewById(R.id.dragGridView);
		// Three grid cells are the two uploaded pictures plus the trailing add cell that pick()
		// clicks.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals("25", ((EditText) edit.findViewById(R.id.price)).getText().toString());
		// The second picture's URL is kept to show that deleting cell 0 removes only the first
		// picture on the server.
		String kept = TestSupport.current().table("img").get(1).getString("imgurl");
		row(grid, 0).findViewById(R.id.delete).performClick();
		// After the delete, the grid shows one picture plus the add cell. pick() therefore waits
		// for min(2 + 1, 4) = 3 cells.
		pick(edit, 1);
		((EditText) edit.findViewById(R.id.price)).setText("20");
		edit.findViewById(R.id.login_confirm).performClick();
		// Saving an edit asks for confirmation in a popup; textview_1 accepts it.
		popup().findViewById(R.id.textview_1).performClick();
		TestSupport.idleUntil(edit::isFinishing);

		GoodsDetailInforActivity detail = detail(main, "茶杯");
		assertEquals("￥20", text(detail, R.id.price));
		List<JSONObject> images = TestSupport.current().table("img");
		assertEquals(2, images.size());
		// The kept picture now comes first, and the newly picked one makes two rows again.
		assertEquals(kept, images.get(0).getString("imgurl"));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void removedItemLeavesMyGoods() throws Exception {
		MyGoodsActivity mine = myGoods("13800000002", "654321");
		post(token("13800000002", "654321"), "商场", "茶杯", "25", "3", "");
		// The goods were posted straight to the server after the list had loaded, so the list is
		// refreshed before it can show them.
		ListView list = refreshed(mine);
		row(list, 0).performLongClick();
		// In the long-press dialog, item 1 deletes and item 0 edits, as edit() uses it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the list is empty, row 0 is a plain TextView carrying the empty-list message.
		assertEquals("您还没有发布商品", ((android.widget.TextView) row(list, 0)).getText().toString());
		assertEquals(0, TestSupport.current().table("goods").size());
	}

	@Test
	public void mallSettingsSavedAndShownAgain() throws Exception {
		MyGoodsActivity mine = myGoods("13800000002", "654321");
		ShangChangSetActivity set = open(mine.findViewById(R.id.button), mine);
		set.findViewById(R.id.login_confirm).performClick();
		// The address is checked before any other field, so a bare save is refused with the
		// location prompt.
		assertEquals("请设置定位地址", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.dizhi).performClick();
		Intent picker = shadowOf(set).getNextStartedActivity();
		assertEquals(MapAddressActivity.class.getName(), picker.getComponent().getClassName());
		// The map picker's result is simulated with an address and a longitude/latitude pair; the
		// longitude later appears in the goodsset table.
		shadowOf(set).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("address", "泉城广场").putExtra("lng", "117.02").putExtra("lat", "36.66"));
		((EditText) set.findViewById(R.id.tel)).setText("13800000002");
		((EditText) set.findViewById(R.id.didian)).setText("泉城路1号");
		shadowOf(set).setCurrentFocus(set.findViewById(R.id.tel));// the field typed in last
		set.findViewById(R.id.time).performClick();
		View pop = popup();
		// time2 selects the end time. Moving the hour wheel one item and the minute wheel thirty
		// items gives 18:30, while the untouched start later shows as 09:00.
		pop.findViewById(R.id.time2).performClick();
		drag(pop.findViewById(R.id.listview1), 1);
		drag(pop.findViewById(R.id.listview2), 30);
		assertEquals("18:30", text(pop, R.id.time2));
		pop.findViewById(R.id.ok).performClick();
		set.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// The screen is reopened so its fields come from the saved settings. The address is
		// awaited because it arrives only after a load.
		set = open(mine.findViewById(R.id.button), mine);
		ShangChangSetActivity again = set;
		TestSupport.idleUntil(() -> "泉城广场".equals(text(again, R.id.dizhi)));
		assertEquals("13800000002", text(again, R.id.tel));
		assertEquals("泉城路1号", text(again, R.id.didian));
		assertEquals("09:00~18:30", text(again, R.id.time));
		assertEquals("117.02", TestSupport.current().table("goodsset").get(0).getString("lng"));
	}

	@Test
	public void waitingItemsApprovedOrRejectedLeaveTheWaitingList() throws Exception {
		// The owner creates a circle and sets its check flag to 1. The member joins with
		// operatetype 1 and posts two goods, which the test expects both to wait on the owner's
		// review page.
		CenterFragment me = tab(TestSupport.start("13800000001", "123456"), R.id.layout_4, CenterFragment.class);
		String owner = token("13800000001", "123456"), member = token("13800000002", "654321");
		call("circle_add", "token", owner, "name", "茶友会", "date", "2024-01-01", "location", "济南", "lng", "117.0", "lat", "36.6");
		String circle = TestSupport.current().table("circle").get(0).getString("id");
		call("circle_set", "token", owner, "check", "1");
		call("circle_operate", "token", member, "id", circle, "operatetype", "1");
		post(member, "商场", "茶杯", "25", "3", "");
		post(member, "商场", "茶壶", "30", "1", "");
		MyShenheActivity review = open(me.getView().findViewById(R.id.shenhe), me.getActivity());
		ListView waiting = page(review, 0);
		assertEquals(2, waiting.getAdapter().getCount());
		// lyes approves the first waiting item and lno rejects the next. Each leaves the waiting
		// list, and the done page lists them in that order with their statuses.
		row(waiting, 0).findViewById(R.id.lyes).performClick();
		TestSupport.idleUntil(() -> waiting.getAdapter().getCount() == 1);
		row(waiting, 0).findViewById(R.id.lno).performClick();
		TestSupport.idleUntil(() -> waiting.getAdapter().isEmpty());
		review.findViewById(R.id.rbt1).performClick();
		ListView done = page(review, 1);
		assertEquals(2, done.getAdapter().getCount());
		assertEquals("已通过", text(row(done, 0), R.id.status));
		assertEquals("已拒绝", text(row(done, 1), R.id.status));
	}

	/**
	 * This is set by each myGoods call and read by the detail lookups in the tests.
	 */
	private static MainActivity main;

	/** My goods, opened from the me tab of a fresh start, once listed. */
	private static MyGoodsActivity myGoods(String username, String password) throws Exception {
		CenterFragment me = tab(TestSupport.start(username, password), R.id.layout_4, CenterFragment.class);
		main = (MainActivity) me.getActivity();
		MyGoodsActivity mine = open(me.getView().findViewById(R.id.shangpin), main);
		// This waits only for an adapter to be attached, not for rows, so callers that need rows
		// wait again.
		TestSupport.idleUntil(() -> ((ListView) mine.findViewById(R.id.listview)).getAdapter() != null);
		return mine;
	}

	private static ListView refreshed(MyGoodsActivity mine) throws Exception {
		ListView list = mine.findViewById(R.id.listview);
		com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout layout = mine.findViewById(R.id.refreshLoadmoreLayout);
		// The refresh is started by calling the layout's start listener directly, as a pull would.
		// The wait ends only once the adapter has at least one item.
		layout.getOnStartListener().onStartRefresh(layout);
		TestSupport.idleUntil(() -> !((com.welvatro.quanzi.adapter.Goods3Adapter) list.getAdapter()).isEmpty());
		return list;
	}

	/** The edit screen of row i of my goods, opened by a long press. */
	private static GoodsAddActivity edit(MyGoodsActivity mine, int i) throws Exception {
		// Item 0 of the long-press dialog opens the edit screen, whose title marks editing rather
		// than adding.
		row(refreshed(mine), i).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		GoodsAddActivity edit = next(mine);
		assertEquals("编辑商品", text(edit, R.id.title_text));
		return edit;
	}

	/** Picks n pictures from the device's pictures folder through the album, as the add cell offers. */
	private static void pick(GoodsAddActivity add, int n) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Files are named 0.png, 1.png and so on, and are overwritten if present, so the album
		// lists exactly these first rows on repeated runs.
		for (int i = 0; i < n; i++)
			Files.copy(Paths.get("stubs/server/data/forum.png"), new File(dir, i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		GridView grid = add.findViewById(R.id.dragGridView);
		int shown = grid.getAdapter().getCount();
		// The add button lives in the last grid cell, and item 1 of the dialog it opens goes to
		// the album.
		row(grid, shown - 1).findViewById(R.id.add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlbumActivity album = next(add);
		ListView list = album.findViewById(R.id.listview);
		for (int i = 0; i < n; i++)
			list.performItemClick(null, i, i);
		album.findViewById(R.id.title_btn_right).performClick();
		shadowOf(add).receiveResult(album.getIntent(), Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// The grid holds at most four cells. For example, one add cell plus two picks waits for 3,
		// and four cells plus anything waits for 4.
		TestSupport.idleUntil(() -> grid.getAdapter().getCount() == Math.min(shown + n, 4));
	}

	/** Drags a time wheel up by the given number of items. */
	private static void drag(WheelView wheel, int items) {
		long t = SystemClock.uptimeMillis();
		// One item is taken to be 40 dp, converted to pixels. For example, at density 1.5 a
		// one-item drag moves from y 1000 to 940. All three events share one timestamp.
		float step = 40 * wheel.getResources().getDisplayMetrics().density;
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000 - step * items, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000 - step * items, 0));
	}
}
