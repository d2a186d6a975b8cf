/*
 * Tests the place picker, its keyword search and history, the saved addresses, and the ads tab's
 * distances under Robolectric. Robolectric does not run screens started for a result. So choose()
 * builds each picker from the intent its caller started, runs its search, and hands the results
 * back by hand: search to picker, then picker to caller. clickIn reaches views inside the main
 * screen's fragments, found by using the fragment class name as the tag. Search answers arrive
 * asynchronously, so the helpers wait for a new adapter or for texts before the tests assert.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.advertise;
import static com.welvatro.quanzi.TestSupport.call;
import static com.welvatro.quanzi.TestSupport.loaded;
import static com.welvatro.quanzi.TestSupport.names;
import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.pull;
import static com.welvatro.quanzi.TestSupport.row;
import static com.welvatro.quanzi.TestSupport.tab;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.db.SearchDBClient;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.fragment.FirstPageFragment;
import com.welvatro.quanzi.fragment.GuangGaoFragment;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	/** Clicks a view of the main screen's fragment (its tab shown first when given). */
	private static void clickIn(MainActivity main, int tab, Class<?> fragment, int id) throws Exception {
		// A tab of 0 means the fragment is already on screen and no tab is tapped.
		if (tab != 0)
			main.findViewById(tab).performClick();
		// Idling lets the tab switch attach the fragment before its view is looked up by tag.
		TestSupport.idle();
		main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView().findViewById(id).performClick();
	}

	/** The texts of a list's rows. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			texts.add(text(row(list, i), R.id.textview));
		return texts;
	}

	private static void search(MapSearchActivity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.edittext)).setText(keyword);
		ListView list = search.findViewById(R.id.listview);
		// Keeps the current adapter, and the wait ends only when the screen sets a different
		// adapter object. So this helper suits only searches that set a new adapter, which is why
		// the empty-keyword case clicks directly.
		ListAdapter before = list.getAdapter();
		search.findViewById(R.id.button_title_right).performClick();
		TestSupport.idleUntil(() -> list.getAdapter() != before);
	}

	/** Opens the place picker's search from the picker that the caller started. */
	private static MapSearchActivity openSearch(MapAddressActivity picker) {
		picker.findViewById(R.id.search).performClick();
		return next(picker, MapSearchActivity.class);
	}

	/** In the place picker that caller started: searches the keyword, picks the first result, confirms; returns what the caller got. */
	private static Intent choose(Activity caller, String keyword) throws Exception {
		// Takes the caller's pending for-result request. Its intent starts the picker and later
		// routes the result back to the caller.
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		MapAddressActivity picker = Robolectric.buildActivity(MapAddressActivity.class, request.intent).setup().get();
		MapSearchActivity search = openSearch(picker);
		search(search, keyword);
		ListView list = search.findViewById(R.id.listview);
		// The first result's text view is the part that takes the tap.
		row(list, 0).findViewById(R.id.textview).performClick();
		// The search's result must reach the picker before its confirm is tapped; without a chosen
		// place the confirm only shows a toast, as the first test shows.
		shadowOf(picker).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		picker.findViewById(R.id.title_btn_right).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		// Delivers the picker's result code and intent to the caller as if the picker had
		// finished.
		shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
		return result;
	}

	/** The place picker's search, opened from the home tile's place picker. */
	private static MapSearchActivity openSearch(MainActivity main) throws Exception {
		// Tab 0, because the home page is shown at start.
		clickIn(main, 0, FirstPageFragment.class, R.id.dingwei);
		return openSearch(next(main, MapAddressActivity.class));
	}

	@Test
	public void choosesAPlaceFromTheHomeTileAndTheAdsTabListsAroundIt() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		String token = advertise("13800000002", "654321", "5", "李四的水果");
		call("position_save", "token", token, "lng", "113.6752", "lat", "34.7850");
		clickIn(main, 0, FirstPageFragment.class, R.id.dingwei);
		// peek leaves the request pending, so choose() below can take it again for its own picker.
		MapAddressActivity picker = Robolectric.buildActivity(MapAddressActivity.class,
				shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
		// Confirming before any search only shows a toast.
		picker.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请先搜索地点", ShadowToast.getTextOfLatestToast());

		Intent place = choose(main, "博物院");
		// The chosen place's address, lng and lat come back as string extras.
		assertEquals("河南博物院", place.getStringExtra("address"));
		assertEquals("113.6752", place.getStringExtra("lng"));
		assertEquals("34.788", place.getStringExtra("lat"));
		ListView ads = (ListView) loaded(tab(main, R.id.layout_1, GuangGaoFragment.class)).findViewById(R.id.listview);
		// The advertiser is at lat 34.7850 and the chosen place at 34.788 with the same lng. That
		// is 0.003 degrees of latitude, about 0.33 km, which the ads tab shows after the name.
		TestSupport.idleUntil(() -> "李四的水果 0.33km".equals(names(ads)));
	}

	@Test
	public void searchesPlacesAndKeepsTheHistory() throws Exception {
		// No account is signed in for this test.
		MapSearchActivity search = openSearch(TestSupport.start(null, null));
		TestSupport.idle();
		search(search, "公园");
		ListView list = search.findViewById(R.id.listview);
		assertEquals(List.of("紫荆山公园", "人民公园", "如意湖公园", "碧沙岗公园"), rows(list));
		search(search, "大学");
		assertEquals(List.of("郑州大学"), rows(list));
		// Counts the toasts so far, to show that the empty search adds none.
		int toasts = ShadowToast.shownToastCount();
		((EditText) search.findViewById(R.id.edittext)).setText("");
		// Clicks directly because the adapter stays the same for an empty keyword, and search()
		// would wait for a change that never comes.
		search.findViewById(R.id.button_title_right).performClick();
		TestSupport.idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(List.of("郑州大学"), rows(list));
		search(search, "故宫");
		// A keyword with no match shows the toast and empties the list.
		assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), rows(list));
		// Searches 公园 a second time to check that the history keeps only one entry per keyword.
		search(search, "公园");

		// onResume is called directly to make the screen reload its history list.
		search.onResume();
		ListView history = search.findViewById(R.id.listview2);
		// More than three rows: the three keywords plus the clear-history row at the end.
		TestSupport.idleUntil(() -> rows(history).size() > 3);
		List<String> keywords = rows(history);
		// The three keywords come in this order, and 公园 appears only once although it was searched
		// twice.
		assertEquals(List.of("故宫", "大学", "公园"), keywords.subList(0, 3));
		assertEquals(keywords.indexOf("公园"), keywords.lastIndexOf("公园"));
		assertEquals("清空历史记录", keywords.get(keywords.size() - 1));
		// Tapping the clear row hides the history list and empties the SearchDBClient store.
		row(history, keywords.size() - 1).findViewById(R.id.textview).performClick();
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(SearchDBClient.get(search).select().isEmpty());
	}

	@Test
	public void aFailedRefreshOfTheAddressesEnds() throws Exception {
		TestSupport.start("13800000001", "123456");
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		TestSupport.idle();
		ViewGroup layout = addresses.findViewById(R.id.refreshLoadmoreLayout);
		// The screen has already loaded once without failure; the failure is set only for the
		// pulls.
		TestSupport.current().failing("address_list", "error");
		pull(layout);
		// Child 0 shows as soon as the pull starts and must go away when the failed request ends.
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
		// With "drop" no reply comes at all, and the screen shows its own failure toast instead of
		// the server-busy one.
		TestSupport.current().failing("address_list", "drop");
		pull(layout);
		assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
		TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("获取地址失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesTwoAddressesAndOffersThemInTheSearch() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		clickIn(main, R.id.layout_4, CenterFragment.class, R.id.dizhi);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
		TextView name1 = addresses.findViewById(R.id.name1), name2 = addresses.findViewById(R.id.name2);
		TestSupport.idle();
		// Slot 2 shows its placeholder text until an address is saved there.
		assertEquals("添加常用地址", name2.getText().toString());
		addresses.findViewById(R.id.layout1).performClick();
		// layout1 and layout2 each start a picker for their own slot, and choose() feeds the
		// chosen place back to the list.
		choose(addresses, "火车站");
		TestSupport.idleUntil(() -> "郑州火车站".equals(name1.getText().toString()));
		addresses.findViewById(R.id.layout2).performClick();
		choose(addresses, "东站");
		TestSupport.idleUntil(() -> "郑州东站".equals(name2.getText().toString()));

		// A second screen built from the same intent shows both addresses, so they were stored and
		// reloaded, not just kept in the first screen.
		AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
		TextView again1 = again.findViewById(R.id.name1), again2 = again.findViewById(R.id.name2);
		TestSupport.idleUntil(() -> "郑州火车站".equals(again1.getText().toString())
				&& "郑州东站".equals(again2.getText().toString()));

		// The home picker's search offers the two saved addresses in text1 and text2.
		MapSearchActivity search = openSearch(main);
		TextView slot2 = search.findViewById(R.id.text2);
		TestSupport.idleUntil(() -> "郑州东站".equals(slot2.getText().toString()));
		assertEquals("郑州火车站", ((TextView) search.findViewById(R.id.text1)).getText().toString());
		// Tapping slot 2 sets the search's result to that address at once, including its lng.
		slot2.performClick();
		assertEquals("113.7784", shadowOf(search).getResultIntent().getStringExtra("lng"));
	}
}
