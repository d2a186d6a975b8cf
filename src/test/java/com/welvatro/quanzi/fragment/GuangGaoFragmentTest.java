package com.welvatro.quanzi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.BigguanggaoActivity;
import com.welvatro.quanzi.activity.MainActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GuangGaoFragmentTest {
	@Test
	public void listsAdsWithinTheChosenDistanceNearestFirstAndOpensLargeAreaAds() throws Exception {
		MainActivity main = start("13800000001", "123456");
		advertise("13800000002", "654321", "5", "李四的水果"); // 1.43 km away
		advertise("13800000001", "123456", "5", "张三的书"); // here
		GuangGaoFragment tab = tab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> "张三的书 0.00km".equals(names(list)));

		tab.findViewById(R.id.dingwei).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_juli).getVisibility());
		tab.findViewById(R.id.laydian2).performClick();
		TestSupport.idleUntil(() -> "张三的书 0.00km,李四的水果 1.43km".equals(names(list)));
		tab.findViewById(R.id.laydian1).performClick();
		TestSupport.idleUntil(() -> "张三的书 0.00km".equals(names(list)));

		tab.findViewById(R.id.img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BigguanggaoActivity.class.getName(), intent.getComponent().getClassName());
		BigguanggaoActivity big = Robolectric.buildActivity(BigguanggaoActivity.class, intent).setup().get();
		ListView bigList = (ListView) big.findViewById(R.id.listview);
		TestSupport.idleUntil(() -> "张三的书 0.00km,李四的水果 1.43km".equals(names(bigList)));
	}

	@Test
	public void aDistanceTapStartsPagingAgain() throws Exception {
		MainActivity main = start("13800000001", "123456");
		advertise("13800000002", "654321", "5", goods(11));
		GuangGaoFragment tab = tab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		for (int distance : new int[] { R.id.laydian2, R.id.laydian3 }) {
			tab.findViewById(distance).performClick();
			TestSupport.idleUntil(() -> count(list) == 10);
			loadMore(tab.findViewById(R.id.refreshLoadmoreLayout));
			TestSupport.idleUntil(() -> count(list) == 11);
		}
	}

	public static String[] goods(int n) {
		String[] goods = new String[n];
		for (int i = 0; i < n; i++)
			goods[i] = "水果" + (i + 1);
		return goods;
	}

	/** Taps the "加载更多" footer of the list's RefreshLoadmoreLayout. */
	public static void loadMore(View layout) {
		ViewGroup pages = (ViewGroup) layout;
		pages.getChildAt(pages.getChildCount() - 1).performClick();
	}

	public static int count(ListView list) {
		return list.getAdapter() == null || list.getAdapter().isEmpty() ? 0 : list.getAdapter().getCount();
	}

	/** Starts the app signed in, at 张三's place as the locator saves it. */
	public static MainActivity start(String username, String password) throws Exception {
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lng", "117.000");
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lat", "36.650");
		return TestSupport.start(username, password);
	}

	/** Opens the ads tab and waits for its banner and first list. */
	public static GuangGaoFragment tab(MainActivity main) throws Exception {
		main.findViewById(R.id.layout_1).performClick();
		String tag = GuangGaoFragment.class.getName();
		TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		GuangGaoFragment tab = (GuangGaoFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		TestSupport.idleUntil(() -> tab.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return tab;
	}

	/** The names shown in the list (with their distance when `juli` shows one), comma-separated; "" while empty. */
	public static String names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; adapter != null && !adapter.isEmpty() && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView juli = (TextView) row.findViewById(R.id.juli);
			names.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.name)).getText());
			if (juli.getVisibility() == View.VISIBLE)
				names.append(' ').append(juli.getText());
		}
		return names.toString();
	}

	/** As that user's own phone would: signs in, puts up the mall goods named and an ad for them reaching km. */
	public static String advertise(String username, String password, String km, String... goods) throws Exception {
		String token = post("client_login", "username", username, "password", password)
				.getJSONArray("infor").getJSONObject(0).getString("token");
		for (String name : goods)
			post("blog_save", "token", token, "typename", "商场", "name", name, "content", name, "price", "10",
					"remaincount", "1");
		if (km != null)
			post("ad_set", "token", token, "keytype", "1", "keyid", "0", "typename", "商场", "times", "60",
					"distance", km, "silver", "1", "auto", "1", "is_edit", "1");
		return token;
	}

	/** Posts a request to the stand-in and returns its answer. */
	public static JSONObject post(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("quanzi.sys_root")
				+ "index.php/webservice/index/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(path + ": " + answer.optString("msg"), true, answer.getBoolean("success"));
		return answer;
	}
}
