/*
 * Robolectric tests of MainActivity's home tab. The banner picture opens an in-app web page. Each
 * tile either starts its own activity or switches MainActivity to another tab. The sign-in tile
 * leads through LoginActivity to a new MainActivity whose same tile opens the me tab. Started
 * activities are read in order from the shadow's queue of started intents, and anything that
 * arrives later is waited for with TestSupport.idleUntil.
 */
package com.welvatro.quanzi.fragment;

import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.shown;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.FuwuActivity;
import com.welvatro.quanzi.activity.KefuActivity;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.MapAddressActivity;
import com.welvatro.quanzi.activity.QianzhuangActivity;
import com.welvatro.quanzi.activity.ShangChengActivity;
import com.welvatro.quanzi.activity.ShowInternetPageActivity;
import com.welvatro.quanzi.activity.ThiefActivity;
import com.welvatro.quanzi.activity.TuiGuangActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstPageFragmentTest {
	/**
	 * Clicks one tile and returns the class name of the activity it started.
	 * getNextStartedActivity takes one intent off Robolectric's queue, so successive calls check
	 * successive clicks. A tile that starts nothing gives null here and fails the test with a
	 * NullPointerException.
	 */
	private static String opened(MainActivity main, FirstPageFragment home, int tile) {
		home.findViewById(tile).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bannerShowsTheStandInsPictureAndOpensItsPage() throws Exception {
		MainActivity main = TestSupport.start(null, null);
		FirstPageFragment home = shown(main, FirstPageFragment.class);
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);
		// The banner gets its pages only after the view is shown, so the test waits for a first
		// child before casting it to ImageView.
		TestSupport.idleUntil(() -> banner.getChildCount() > 0);
		ImageView picture = (ImageView) banner.getChildAt(0);
		// The click is made only once the picture holds a BitmapDrawable, so it acts on a loaded
		// picture.
		TestSupport.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);

		picture.performClick();
		ShowInternetPageActivity page = next(main, ShowInternetPageActivity.class);
		assertEquals("加入我们", text(page, R.id.title_text));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// Only the end of the address is checked, so the assertion does not depend on the server
		// part in front of it.
		assertTrue(url, url.endsWith("webview/parm/aboutus"));
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		place("117.000", "36.650"); // the ads tab needs a place
		MainActivity main = TestSupport.start(null, null);
		FirstPageFragment home = shown(main, FirstPageFragment.class);
		// Every call reuses the same MainActivity. Each tile's intent is popped before the next
		// click, so a tile opening the wrong screen fails at its own line.
		assertEquals(MapAddressActivity.class.getName(), opened(main, home, R.id.dingwei));
		assertEquals(ShangChengActivity.class.getName(), opened(main, home, R.id.shangcheng));
		assertEquals(FuwuActivity.class.getName(), opened(main, home, R.id.fuwu));
		assertEquals(TuiGuangActivity.class.getName(), opened(main, home, R.id.tuiguang));
		assertEquals(QianzhuangActivity.class.getName(), opened(main, home, R.id.qianzhuang));
		assertEquals(ThiefActivity.class.getName(), opened(main, home, R.id.xiaotou));
		assertEquals(KefuActivity.class.getName(), opened(main, home, R.id.kefu));
		// The ads and circle tiles start no activity. They switch the tab inside MainActivity, so
		// they are checked with shown rather than opened.
		home.findViewById(R.id.guanggao).performClick();
		shown(main, GuangGaoFragment.class);
		home.findViewById(R.id.quanzi).performClick();
		shown(main, QuanZiFragment.class);
	}

	@Test
	public void signsInFromTheHomeTileThenItOpensTheMeTab() throws Exception {
		MainActivity main = TestSupport.start(null, null);
		FirstPageFragment home = shown(main, FirstPageFragment.class);
		// Signed out, the tile reads "登录" (log in) and starts LoginActivity.
		assertEquals("登录", text(home.getView(), R.id.my_text));
		home.findViewById(R.id.my).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		// LoginActivity is built from the captured intent, so it gets whatever extras the home
		// tile put in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000002");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login).performClick();
		Intent[] back = new Intent[1];
		// The login answer comes back later. The one-slot array lets the lambda store the intent
		// it finds, because a lambda can only capture effectively final locals.
		TestSupport.idleUntil(() -> (back[0] = shadowOf(login).getNextStartedActivity()) != null);

		// The signed-in state is checked on a fresh MainActivity built from the intent
		// LoginActivity started.
		main = Robolectric.buildActivity(MainActivity.class, back[0]).setup().get();
		home = shown(main, FirstPageFragment.class);
		// Once signed in, the same tile reads "我的" (me) and switches to CenterFragment in place
		// instead of starting an activity.
		assertEquals("我的", text(home.getView(), R.id.my_text));
		home.findViewById(R.id.my).performClick();
		shown(main, CenterFragment.class);
	}
}
