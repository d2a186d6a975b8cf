/*
 * Robolectric tests of the main screen: the five-tab bar, the new-version offer, the push id and
 * position sent to the server, which push broadcasts are taken, the five-minute position timer
 * ending with the screen, and exit on a second back press. updateOffer() finds a shown dialog by
 * its 发现新版本 title, so a test can tell whether a start offered an update.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.place;
import static com.welvatro.quanzi.TestSupport.settle;
import static com.welvatro.quanzi.TestSupport.shown;
import static com.welvatro.quanzi.TestSupport.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.fragment.CardFragment;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.fragment.FirstPageFragment;
import com.welvatro.quanzi.fragment.GuangGaoFragment;
import com.welvatro.quanzi.fragment.QuanZiFragment;
import com.welvatro.quanzi.model.User;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static AlertDialog updateOffer() {
		// Searches every dialog shown in the test and returns the first with that title, or null
		// when none was shown.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "发现新版本".equals(String.valueOf(((ShadowAlertDialog) shadowOf(d)).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void eachTabShowsItsFragmentAndIsMarkedSelected() throws Exception {
		place("117.000", "36.650");
		MainActivity main = TestSupport.start("13800000001", "123456");
		int[] tabs = { R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4 };
		int[] texts = { R.id.textview_0, R.id.textview_1, R.id.textview_2, R.id.textview_3, R.id.textview_4 };
		int[] images = { R.id.imageview_0, R.id.imageview_1, R.id.imageview_2, R.id.imageview_3, R.id.imageview_4 };
		int[] selected = { R.drawable.shouye_p, R.drawable.guanggao_p, R.drawable.quanzi_p, R.drawable.mingpian_p, R.drawable.wode_p };
		Class<?>[] fragments = { FirstPageFragment.class, GuangGaoFragment.class, QuanZiFragment.class,
				CardFragment.class, CenterFragment.class };
		int[] unselected = { R.drawable.shouye_n, R.drawable.guanggao_n, R.drawable.quanzi_n, R.drawable.mingpian_n, R.drawable.wode_n };
		// first the bar as it opens, before any tap (the home tab), then each tab as it is tapped
		for (int i = tabs.length; i >= 0; i--) {
			int on = i % tabs.length;
			if (i < tabs.length)
				main.findViewById(tabs[i]).performClick();
			shown(main, fragments[on]);
			for (int j = 0; j < tabs.length; j++) {
				// The selected tab has white text on yellow with its _p icon. The others have
				// bg_hui text on black with their _n icon, read from the drawable's source
				// resource id.
				assertEquals(main.getResources().getColor(on == j ? R.color.white : R.color.bg_hui),
						((TextView) main.findViewById(texts[j])).getCurrentTextColor());
				assertEquals(main.getResources().getColor(on == j ? R.color.bg_yellow : R.color.bg_black),
						((ColorDrawable) main.findViewById(tabs[j]).getBackground()).getColor());
				assertEquals(on == j ? selected[j] : unselected[j],
						shadowOf(((ImageView) main.findViewById(images[j])).getDrawable()).getCreatedFromResId());
				// Another tab's fragment is either never added under its class name as tag, or
				// hidden.
				if (on != j)
					assertTrue(main.getSupportFragmentManager().findFragmentByTag(fragments[j].getName()) == null
							|| main.getSupportFragmentManager().findFragmentByTag(fragments[j].getName()).isHidden());
			}
		}
	}

	@Test
	public void aNewerVersionIsOfferedTheSameIsNot() throws Exception {
		TestSupport.start(null, null);
		// With no newer version set, no offer appears.
		assertNull(updateOffer());
		// Sets the last version to 1.1 for this one start only; finally clears it so later starts
		// do not see it.
		System.setProperty("quanzi.android_last_version", "1.1");
		MainActivity main;
		try {
			main = TestSupport.start(null, null);
		} finally {
			System.clearProperty("quanzi.android_last_version");
		}
		updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posts before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		// The positive button opens the apk under the server root in a viewer.
		assertEquals(TestSupport.current().getRoot() + "download/quanzi.apk", update.getDataString());
	}

	@Test
	public void sendsThePushIdAndThePositionToTheStandIn() throws Exception {
		TestSupport.start("13800000001", "123456");
		User user = QuanziApplication.getInstance().getCurrentUser();
		// The last broadcast whose action ends in .baidupush.userId carries the push id.
		Intent bound = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (i.getAction().endsWith(".baidupush.userId"))
				bound = i;
		String pushId = bound.getStringExtra("userId");
		// Waits until the user's standIn record has the push id as its deviceid. A failing lookup
		// is rethrown unchecked rather than read as false.
		TestSupport.idleUntil(() -> {
			try {
				return pushId.equals(standIn(user.getId()).optString("deviceid"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// The location permission and an enabled GPS provider let the simulated fix reach the app.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.7);
		here.setLongitude(117.1);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
		// Five minutes and then five seconds pass on the main looper, reaching the timer's
		// interval before the position is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TestSupport.idleUntil(() -> {
			try {
				JSONObject record = standIn(user.getId());
				return "36.7".equals(record.optString("lat")) && "117.1".equals(record.optString("lng"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void onlyTheAppsOwnPushBroadcastIsTakenAndTheTimerEndsWithTheScreen() throws Exception {
		// as Android 14 does for an app of target 34: a receiver must say whether other apps may reach it
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		MainActivity main;
		try {
			main = TestSupport.start("13800000001", "123456");
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		settle();
		// The id sent on start is the one that must still be found after the other app's
		// broadcast.
		String pushId = TestSupport.current().asked("device_save").get("deviceid");
		assertNotNull(pushId);

		// another installed app sends the push action with ids of its choosing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = "com.other.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		Context otherApp = RuntimeEnvironment.getApplication().createPackageContext("com.other.app", 0);
		otherApp.sendBroadcast(new Intent("com.welvatro.quanzi.baidupush.userId").putExtra("userId", "forged")
				.putExtra("channel_id", "forged"));
		settle();
		// The last device_save still carries the first id, so the other app's broadcast changed
		// nothing.
		assertEquals(pushId, TestSupport.current().asked("device_save").get("deviceid"));

		// once the main screen is gone, its five-minute timer no longer sends the position
		place("117.000", "36.650");
		main.onDestroy();
		// The same five minutes and five seconds as above pass, beyond the timer's interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();
		assertNull(TestSupport.current().asked("position_save"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = TestSupport.start(null, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and leaves the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press comes with no time passed, inside the two seconds, and finishes the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
