/*
 * Drives the cards tab and the card screens under Robolectric for two test accounts. Covered:
 * creating and editing one's own card, scanning its QR code from the other account, paging
 * collected cards through failures, keyword search and placing a call. Server data is seeded
 * directly with call using the second account's token. Screens opened by a click are taken with
 * next, and results Robolectric does not deliver are passed back with receiveResult. Rows are made
 * by calling the list adapter's getView with no convertView, so checks never depend on which rows
 * are on screen.
 */
package com.welvatro.quanzi.fragment;

import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.loaded;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.signIn;
import static com.welvatro.quanzi.TestSupport.tab;
import static com.welvatro.quanzi.TestSupport.text;
import static com.welvatro.quanzi.TestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.camera.CameraStub;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.CardEditActivity;
import com.welvatro.quanzi.activity.CardInfoActivity;
import com.welvatro.quanzi.activity.CodeActivity;
import com.welvatro.quanzi.activity.CodeCaptureActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.SearchCardActivity;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
	/** Opens the cards tab and waits for its list. */
	private static View cardsTab(MainActivity main) throws Exception {
		// loaded waits for the fragment's list, and the extra idle drains any work still queued
		// after it.
		View tab = loaded(tab(main, R.id.layout_3, CardFragment.class)).getView();
		TestSupport.idle();
		return tab;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Row i of a card list, as its adapter makes it. */
	private static View row(View screen, int i) {
		ListView list = screen.findViewById(R.id.listview);
		// A null convertView makes a new row every time, filled only from the adapter's data at
		// position i.
		return list.getAdapter().getView(i, null, list);
	}

	private static int rows(View screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
		// An adapter that reports itself empty counts as zero rows, whatever getCount returns.
		return adapter.isEmpty() ? 0 : adapter.getCount();
	}

	/** Creates my card from the cards tab's 我的 button, refusing empty required fields on the way. */
	private static void createCard(MainActivity main, View tab) throws Exception {
		// With no card yet, the 我的 button opens the edit screen; myCard expects the same button to
		// open the info screen once a card exists.
		tab.findViewById(R.id.title_btn_right).performClick();
		CardEditActivity edit = next(main, CardEditActivity.class);
		// Each confirm with a missing field shows its toast. The fields are refused in the order
		// name, phone, then company.
		edit.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.name, "张三");
		edit.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.mobile, "13800000001");
		edit.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.company, "张三软件");
		edit.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
		// The RESULT_OK set by the edit screen is handed to MainActivity by hand so the tab can
		// react to the new card.
		shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		TestSupport.idle();
	}

	/** My card as the cards tab's 我的 button opens it. */
	private static CardInfoActivity myCard(MainActivity main, View tab) throws Exception {
		tab.findViewById(R.id.title_btn_right).performClick();
		CardInfoActivity info = next(main, CardInfoActivity.class);
		// Waits for the card request to fill in the name before returning the screen.
		TestSupport.idleUntil(() -> text(info, R.id.cardname).equals("张三"));
		return info;
	}

	/** Saves a card as 李四 and returns its id. */
	private static String otherCard(String name, String mobile, String company) throws Exception {
		String token = token("13800000002", "654321");
		// An empty id saves a new card for the second account.
		call("card_save", "token", token, "id", "", "name", name, "mobile", mobile, "company", company, "public", "0");
		// The new card's id is taken from the first item that a card_list search by name returns.
		return call("card_list", "token", token, "keyid", name, "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").getJSONObject(0).getString("id");
	}

	private static void collect(String id) throws Exception {
		// The card is collected with the signed-in user's token, so it appears in that user's
		// cards tab.
		call("card_add", "token", QuanziApplication.getInstance().getCurrentUser().getToken(), "id", id);
	}

	@Test
	public void myCardIsCreatedShownAndEdited() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		View tab = cardsTab(main);
		createCard(main, tab);
		CardInfoActivity info = myCard(main, tab);
		assertEquals("我的名片", text(info, R.id.title_text));

		info.findViewById(R.id.title_btn_right).performClick();
		CardEditActivity edit = next(info, CardEditActivity.class);
		assertEquals("张三", text(edit, R.id.name));
		// Clearing the company shows that editing applies the same required-field check as
		// creating.
		type(edit, R.id.company, "");
		edit.findViewById(R.id.login_confirm).performClick();
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.company, "张三贸易");
		edit.findViewById(R.id.login_confirm).performClick();
		TestSupport.idleUntil(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
		// The edit result is passed back to the info screen, which reloads and shows the new
		// company.
		shadowOf(info).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> text(info, R.id.cardcompany).equals("张三贸易"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myQrCodeScannedByTheOtherAccountAddsMyCard() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		View tab = cardsTab(main);
		createCard(main, tab);
		CardInfoActivity info = myCard(main, tab);
		info.findViewById(R.id.cardcode).performClick();
		CodeActivity code = next(info, CodeActivity.class);
		assertEquals("我的二维码", text(code, R.id.title_text));
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imageview)).getDrawable()).getBitmap();
		// The QR image is saved to a temporary PNG that stands in for the camera's picture.
		File picture = File.createTempFile("card", ".png");
		try (OutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality argument of 100 has no effect and the saved code
			// keeps every pixel.
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		MainActivity other = signIn("13800000002", "654321");
		View otherTab = cardsTab(other);
		// The second account starts with no collected cards, so the single row expected later
		// comes from the scan.
		assertEquals(0, rows(otherTab));
		// The property points CameraStub at the saved picture, and the finally block clears it so
		// later tests see no scan.
		System.setProperty(CameraStub.PROPERTY, picture.getPath());
		try {
			otherTab.findViewById(R.id.title_btn_left).performClick();
			CodeCaptureActivity scan = next(other, CodeCaptureActivity.class);
			// The scan is finished once the capture screen starts the next screen; the success
			// toast is checked at that point.
			TestSupport.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
			assertEquals("添加名片成功", ShadowToast.getTextOfLatestToast());
			CardInfoActivity added = next(scan, CardInfoActivity.class);
			TestSupport.idleUntil(() -> text(added, R.id.cardname).equals("张三"));
		} finally {
			System.clearProperty(CameraStub.PROPERTY);
		}
		RefreshLoadmoreLayout list = otherTab.findViewById(R.id.refreshLoadmoreLayout);
		// The refresh is started through the layout's start listener, with no touch gesture.
		list.getOnStartListener().onStartRefresh(list);
		TestSupport.idleUntil(() -> rows(otherTab) == 1);
		assertEquals("张三", text(row(otherTab, 0), R.id.cardname));
	}

	@Test
	public void cardsTabListsPagesOpensAndRemovesCollectedCards() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		// Eleven cards, named 名片00 to 名片10, are collected. The first page shows ten with the
		// newest, 名片10, first; the eleventh needs a second page.
		for (int i = 0; i <= 10; i++)
			collect(otherCard(String.format("名片%02d", i), "139000000" + String.format("%02d", i), "李四公司"));
		View tab = cardsTab(main);
		assertEquals(10, rows(tab));
		assertEquals("名片10", text(row(tab, 0), R.id.cardname));
		ViewGroup list = tab.findViewById(R.id.refreshLoadmoreLayout);
		// The load-more footer is the layout's last child.
		View more = list.getChildAt(list.getChildCount() - 1);
		// Each failure kind is tried on both load-more and pull-to-refresh. The footer must return
		// to 加载更多, and the header, child 0, must hide again.
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("card_list", how);
			more.performClick();
			TestSupport.idleUntil(() -> "加载更多".equals(((TextView) more).getText().toString()));
			pull(list);
			TestSupport.idleUntil(() -> list.getChildAt(0).getVisibility() == View.GONE);
		}
		TestSupport.current().failing("card_list", null);
		more.performClick();
		// After both failures, the first successful load-more must ask page 1 and bring the
		// eleventh card.
		TestSupport.idleUntil(() -> rows(tab) == 11);
		assertEquals("1", TestSupport.current().asked("card_list").get("page"));
		more.performClick();
		// One more load-more finds nothing further, which the last-page toast reports.
		TestSupport.idleUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

		row(tab, 0).findViewById(R.id.allitem).performClick();
		CardInfoActivity info = next(main, CardInfoActivity.class);
		assertEquals("名片10", text(info, R.id.cardname));
		// Pressing store on a collected card removes it from the collection, so after a refresh
		// 名片09 becomes the top row.
		info.findViewById(R.id.store).performClick();
		TestSupport.idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		((RefreshLoadmoreLayout) list).getOnStartListener().onStartRefresh((RefreshLoadmoreLayout) list);
		TestSupport.idleUntil(() -> text(row(tab, 0), R.id.cardname).equals("名片09"));
	}

	@Test
	public void searchesCardsByKeyword() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		// Neither card is collected. The keyword 软件 matches only the first card's company, so one
		// row is expected.
		otherCard("李四", "13800000002", "李四软件");
		otherCard("李四二", "13800000002", "李四渔业");
		View tab = cardsTab(main);
		tab.findViewById(R.id.edittext).performClick();
		SearchCardActivity search = next(main, SearchCardActivity.class);
		// Searching with an empty keyword is refused with a toast before any request is made.
		search.findViewById(R.id.search).performClick();
		assertEquals("请填写关键词", ShadowToast.getTextOfLatestToast());
		type(search, R.id.edittext, "软件");
		search.findViewById(R.id.search).performClick();
		View screen = search.getWindow().getDecorView();
		// The hidden progress bar marks the end of the search request.
		TestSupport.idleUntil(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(1, rows(screen));
		assertEquals("李四软件", text(row(screen, 0), R.id.cardcompany));
	}

	@Test
	public void callsFromACard() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		collect(otherCard("李四", "13800000002", "李四软件"));
		View tab = cardsTab(main);
		// The phone button opens a confirm dialog rather than calling at once.
		row(tab, 0).findViewById(R.id.phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's content root holds the message at child 0 and a button row at child 1.
		ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("您确定要拨打\n13800000002？", ((TextView) root.getChildAt(0)).getText().toString());
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// Confirming starts ACTION_CALL with a tel: URI for the card's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}
}
