/*
 * Robolectric tests of the thief page reached from the home tile. They cover the day's send count
 * going from 3 to 0 and the refusal after it, saving the alarm settings and ring so they show
 * again, refusing to open settings when the first load failed, and the signed-out view. open()
 * clicks the tile and takes the next started activity, so each test first starts MainActivity
 * through TestSupport.start.
 */
package com.welvatro.quanzi.activity;

import static com.welvatro.quanzi.TestSupport.next;
import static com.welvatro.quanzi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ThiefTest {
	/** Opens the thief page from the home tile 小偷. */
	private static ThiefActivity open(MainActivity main) {
		main.findViewById(R.id.xiaotou).performClick();
		return next(main, ThiefActivity.class);
	}

	@Test
	public void showsTodaysCountSendsAndRefusesPastTheLimit() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		ThiefActivity thief = open(main);
		// A fresh day starts with 3 sends left, shown only after the page's first load.
		TestSupport.idleUntil(() -> "3".equals(text(thief, R.id.num)));
		// Each tap on imageview1 sends once. The count must read 2, 1 and then 0, with a success
		// toast each time and the latest dialog closed again.
		for (int left = 2; left >= 0; left--) {
			thief.findViewById(R.id.imageview1).performClick();
			String expected = String.valueOf(left);
			TestSupport.idleUntil(() -> expected.equals(text(thief, R.id.num)));
			assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		thief.findViewById(R.id.imageview1).performClick();
		// A fourth tap is refused locally with the daily-limit toast, which names the limit of 3.
		assertEquals("您今天已发满3次，请明天再来", ShadowToast.getTextOfLatestToast());
		// the stand-in keeps the day's count
		ThiefActivity again = open(main);
		// A reopened page loads 0, so the count is kept for the day rather than reset per screen.
		TestSupport.idleUntil(() -> "0".equals(text(again, R.id.num)));
	}

	@Test
	public void settingsAndRingAreSavedAndShownAgain() throws Exception {
		ThiefActivity thief = open(TestSupport.start("13800000001", "123456"));
		TestSupport.idleUntil(() -> "3".equals(text(thief, R.id.num)));
		thief.findViewById(R.id.title_btn_right).performClick();
		ThiefSetActivity set = next(thief, ThiefSetActivity.class);
		assertEquals("蜂鸣声", text(set, R.id.type));
		// Saving with no phone number is refused before anything else is checked.
		set.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.ltime).performClick();
		SelectLingActivity ling = next(set, SelectLingActivity.class);
		ListView list = ling.findViewById(R.id.listview);
		// Choosing a row in the ring list finishes the picker at once; its result is then handed
		// back to the settings screen.
		list.performItemClick(null, 2, 2);
		assertTrue(ling.isFinishing());
		shadowOf(set).receiveResult(ling.getIntent(), Activity.RESULT_OK, shadowOf(ling).getResultIntent());
		assertEquals("警车开路", text(set, R.id.type));

		((EditText) set.findViewById(R.id.keyword2)).setText("13900000009");
		// zhendong turns on vibration, which comes back later as the thief_shake extra "1".
		set.findViewById(R.id.zhendong).performClick();
		set.findViewById(R.id.title_btn_right).performClick();
		TestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The result code is read only after the main looper's clock has been advanced a second,
		// so a finish scheduled after the success toast has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

		// Returning RESULT_OK to the thief page makes it reload. The reopened settings screen then
		// shows the saved ring, phone number and vibration.
		shadowOf(thief).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
		TestSupport.idle();
		thief.findViewById(R.id.title_btn_right).performClick();
		ThiefSetActivity shown = next(thief, ThiefSetActivity.class);
		assertEquals("警车开路", text(shown, R.id.type));
		assertEquals("13900000009", text(shown, R.id.keyword2));
		assertEquals("1", shown.getIntent().getStringExtra("thief_shake"));
	}

	@Test
	public void settingsWaitForTheFirstLoad() throws Exception {
		MainActivity main = TestSupport.start("13800000001", "123456");
		// The first load's connection is dropped before the page opens. With no data loaded, the
		// settings button must start nothing.
		TestSupport.current().failing("thief_get", "drop");
		ThiefActivity thief = open(main);
		TestSupport.idleUntil(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
		thief.findViewById(R.id.title_btn_right).performClick();
		assertNull(shadowOf(thief).getNextStartedActivity());
	}

	@Test
	public void signedOutAsksToSignIn() throws Exception {
		// Without an account the sign-in prompt layout shows in place of the main layout, and its
		// text opens the login screen.
		ThiefActivity thief = open(TestSupport.start(null, null));
		assertEquals(View.VISIBLE, thief.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, thief.findViewById(R.id.layout1).getVisibility());
		thief.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(thief).getNextStartedActivity().getComponent().getClassName());
	}
}
