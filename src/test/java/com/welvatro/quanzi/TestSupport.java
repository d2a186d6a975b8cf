package com.welvatro.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.activity.ChuJiaActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.activity.LaunchActivity;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.OrderOkActivity;
import com.welvatro.quanzi.activity.ShangChengActivity;
import com.welvatro.quanzi.webservice.WebServiceStub;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Shared by the tests: the web-service stand-in, the app's start and sign-in, the main looper, the steps several tests take. */
public final class TestSupport {
	/** Two of the stand-in's accounts: 张三 buys, 李四 sells. */
	public static final String BUYER = "13800000001", BUYER_PW = "123456", SELLER = "13800000002", SELLER_PW = "654321";
	private static WebServiceStub server;

	/** A fresh stand-in with only its accounts, and the app pointed at it. */
	public static WebServiceStub server() throws Exception {
		// answers to an earlier test's requests must not reach this test's screens
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("HemaNetWorker".equals(t.getName()))
				t.join(10000);
		while (!shadowOf(Looper.getMainLooper()).isIdle())
			try {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} catch (RuntimeException staleScreen) {
				// the earlier test's screens are gone with its application
			}
		if (server != null)
			server.stop();
		server = new WebServiceStub();
		System.setProperty("quanzi.sys_root", server.start());
		return server;
	}

	/** The stand-in that the last start() or server() started. */
	public static WebServiceStub current() {
		return server;
	}

	/** Runs the main looper until the condition holds (answers come back from a background thread). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Runs the main looper for a short while, for answers that change nothing a test can wait on. */
	public static void idle() throws InterruptedException {
		long end = System.currentTimeMillis() + 300;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Waits till the requests sent have been answered and their answers handled. */
	public static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("HemaNetWorker".equals(t.getName()))
				t.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list of a refresh layout down by a finger's drag, which starts a refresh and shows the refresh bar. */
	public static void pull(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
		assertEquals(View.VISIBLE, ((ViewGroup) layout).getChildAt(0).getVisibility());
	}

	/** Types the keyword into a search screen and starts the search with its button, or with the keyboard. */
	public static void search(Activity a, String keyword, boolean keyboard) throws InterruptedException {
		EditText edit = a.findViewById(R.id.edittext);
		edit.setText(keyword);
		if (keyboard)
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		else
			a.findViewById(R.id.search).performClick();
		settle();
	}

	/** Starts the app as its launcher does, signed in with the saved name and password when given. */
	public static MainActivity start(String username, String password) throws Exception {
		server();
		Context context = RuntimeEnvironment.getApplication();
		if (username != null) {
			XtomSharedPreferencesUtil.save(context, "username", username);
			XtomSharedPreferencesUtil.save(context, "password", password);
			XtomSharedPreferencesUtil.save(context, "isAutoLogin", "true");
		}
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		ShadowApplication app = shadowOf(launch.getApplication());
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Types the name and password into a new sign-in screen and taps 登录. */
	public static LoginActivity login(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Signs in (as a second account, say) through the sign-in screen; returns the main screen it opens. */
	public static MainActivity signIn(String username, String password) throws Exception {
		LoginActivity login = login(username, password);
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** A place saved as the locator saves it. */
	public static void place(String lng, String lat) {
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lng", lng);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lat", lat);
	}

	/** The main screen's fragment of that type, checked to be shown once the looper has run. */
	public static <T> T shown(MainActivity main, Class<T> type) {
		shadowOf(main.getMainLooper()).idle();
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		assertFalse(type.getSimpleName() + " shown", f == null || f.isHidden());
		return type.cast(f);
	}

	/** Taps a tab of the main screen and returns its fragment. */
	public static <T extends Fragment> T tab(MainActivity main, int tab, Class<T> type) {
		main.findViewById(tab).performClick();
		return shown(main, type);
	}

	/** Waits till the fragment's progress bar is gone (its first list has come). */
	public static <T extends Fragment> T loaded(T fragment) throws InterruptedException {
		idleUntil(() -> fragment.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return fragment;
	}

	/** The screen that the last click on from started, built as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent it = shadowOf(from).peekNextStartedActivity();
		assertNotNull(it);
		return next(from, (Class<T>) Class.forName(it.getComponent().getClassName()));
	}

	/** The same, checked to be of that type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Clicks a view of from and returns the screen that the click started. */
	public static <T extends Activity> T open(View view, Activity from) throws Exception {
		view.performClick();
		return next(from);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i as the list's adapter makes it. */
	public static View row(AbsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The content of the popup window shown last, checked to be shown on a screen's window (a popup without one fails on a phone). */
	public static View popup() {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertNotNull("popup on a window", ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).token);
		return content;
	}

	/** The list of page i of the screen's pager, once the pager has made it. */
	public static ListView page(Activity a, int i) throws Exception {
		ViewPager pager = a.findViewById(R.id.viewpager);
		idleUntil(() -> pager.getChildCount() > i && ((ListView) pager.getChildAt(i).findViewById(R.id.listview)).getAdapter() != null);
		return pager.getChildAt(i).findViewById(R.id.listview);
	}

	/** The rows of the list, 0 while it shows its empty row. */
	public static int count(ListView list) {
		return list.getAdapter() == null || list.getAdapter().isEmpty() ? 0 : list.getAdapter().getCount();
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

	/** Taps the "加载更多" footer of a RefreshLoadmoreLayout. */
	public static void loadMore(View layout) {
		ViewGroup pages = (ViewGroup) layout;
		pages.getChildAt(pages.getChildCount() - 1).performClick();
	}

	/** Waits till the image shows the stand-in's picture. */
	public static void assertPicture(ImageView image) throws Exception {
		idleUntil(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
		});
	}

	/** Posts the names and values to the stand-in's path, as another phone would; returns its answer, checked to succeed. */
	public static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.getRoot() + "index.php/webservice/index/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(path + ": " + answer.optString("msg"), answer.getBoolean("success"));
		return answer;
	}

	/** The record of the user with the id as the stand-in holds it, asked with the signed-in user's token (client_get). */
	public static JSONObject standIn(String id) throws Exception {
		return call("client_get", "token", QuanziApplication.getInstance().getCurrentUser().getToken(), "id", id)
				.getJSONArray("infor").getJSONObject(0);
	}

	/** The token of the account, signed in through the stand-in's client_login. */
	public static String token(String username, String password) throws Exception {
		return call("client_login", "username", username, "password", password).getJSONArray("infor").getJSONObject(0).getString("token");
	}

	/** An item posted by the account of the token through blog_save; returns its id. */
	public static String post(String token, String typename, String name, String price, String count, String link) throws Exception {
		return call("blog_save", "token", token, "id", "", "circle_id", "", "typename", typename, "name", name,
				"content", name + "，欢迎选购", "price", price, "remaincount", count, "link", link, "orderby", "",
				"imgurl", "", "imgurlbig", "").getJSONArray("infor").getJSONObject(0).getString("blog_id");
	}

	/** Uploads a picture of the item as the app does (multipart file_upload). */
	public static void upload(String token, String id, String orderby) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getRoot() + "index.php/webservice/index/file_upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
		StringBuilder head = new StringBuilder();
		String[] kv = { "token", token, "keytype", "2", "keyid", id, "orderby", orderby };
		for (int i = 0; i < kv.length; i += 2)
			head.append("--B\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n");
		head.append("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n");
		OutputStream out = c.getOutputStream();
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		out.write(Files.readAllBytes(Paths.get("stubs/server/data/forum.png")));
		out.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(true, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getBoolean("success"));
	}

	/** As that user's own phone would: signs in, puts up the mall goods named and an ad for them reaching km; returns the token. */
	public static String advertise(String username, String password, String km, String... goods) throws Exception {
		String token = token(username, password);
		for (String name : goods)
			call("blog_save", "token", token, "typename", "商场", "name", name, "content", name, "price", "10", "remaincount", "1");
		if (km != null)
			call("ad_set", "token", token, "keytype", "1", "keyid", "0", "typename", "商场", "times", "60", "distance", km,
					"silver", "1", "auto", "1", "is_edit", "1");
		return token;
	}

	/** The names 水果1 … 水果n. */
	public static String[] goods(int n) {
		String[] goods = new String[n];
		for (int i = 0; i < n; i++)
			goods[i] = "水果" + (i + 1);
		return goods;
	}

	/** The detail screen of that type for the item id, built as its list opens it, once it shows the name. */
	public static <T extends Activity> T detail(Class<T> c, String id, String name) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id).putExtra("distance", "0");
		T a = Robolectric.buildActivity(c, it).setup().get();
		idleUntil(() -> name.equals(text(a, R.id.name)));
		return a;
	}

	/** The mall opened from the home tile, once its first page is listed. */
	public static ShangChengActivity mall(MainActivity main) throws Exception {
		ShangChengActivity mall = open(main.findViewById(R.id.shangcheng), main);
		ListView list = mall.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		return mall;
	}

	/** The detail of the mall (商场) item of that name, opened from its row. */
	public static GoodsDetailInforActivity detail(MainActivity main, String name) throws Exception {
		ShangChengActivity mall = mall(main);
		ListView list = mall.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(text(row(list, i), R.id.name)))
				row(list, i).performClick();
		GoodsDetailInforActivity detail = next(mall);
		idleUntil(() -> name.equals(text(detail, R.id.name)));
		return detail;
	}

	/** Bids: an empty entry is refused by the screen, a price that is no number by the server; then the bid shows. */
	public static void bid(ChuJiaActivity bid, String price) throws Exception {
		bid.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) bid.findViewById(R.id.edittext)).setText("五十");
		bid.findViewById(R.id.okbtn).performClick();
		idleUntil(() -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bid.findViewById(R.id.edittext)).setText(price);
		bid.findViewById(R.id.okbtn).performClick();
		idleUntil(() -> bid.findViewById(R.id.myprice).getVisibility() == View.VISIBLE);
		assertEquals("￥" + price, text(bid, R.id.price));
	}

	/** Submits the order screen, which returns RESULT_OK to the screen that opened it. */
	public static void submit(OrderOkActivity ok, Activity caller) throws Exception {
		ok.findViewById(R.id.login_confirm).performClick();
		idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ok.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		shadowOf(caller).receiveResult(ok.getIntent(), Activity.RESULT_OK, null);
	}
}
