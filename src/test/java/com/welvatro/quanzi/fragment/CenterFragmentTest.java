/*
 * Checks the me tab in both sign-in states. Signed out, it shows a sign-in prompt that opens the
 * login screen. Signed in, it shows the profile, the unread count and the avatar, opens the
 * large-picture screen, and ends failed refreshes.
 */
package com.welvatro.quanzi.fragment;

import static com.welvatro.quanzi.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.hm_FrameWork.showlargepic.ShowLargePicActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;
import com.welvatro.quanzi.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {
	@Test
	public void signedOutOffersSignIn() throws Exception {
		CenterFragment me = tab(TestSupport.start(null, null), R.id.layout_4, CenterFragment.class);
		// Signed out, the prompt layout is shown and the refresh layout that holds the profile is
		// hidden.
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		me.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInShowsTheUserHisAvatarAndUnreadCount() throws Exception {
		CenterFragment me = tab(TestSupport.start("13800000001", "123456"), R.id.layout_4, CenterFragment.class);
		TextView nickname = (TextView) me.findViewById(R.id.nickname);
		TestSupport.idleUntil(() -> "张三".equals(nickname.getText().toString()));
		// The ID label has two spaces between "ID" and the number.
		assertEquals("ID  1", ((TextView) me.findViewById(R.id.myid)).getText().toString());
		assertEquals(R.drawable.sex_nan,
				shadowOf(((ImageView) me.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, me.findViewById(R.id.fnotice).getVisibility());
		assertEquals("2", ((TextView) me.findViewById(R.id.noticnum)).getText().toString());
		// The avatar loads asynchronously, so the test waits for a drawable before clicking it.
		ImageView avatar = (ImageView) me.findViewById(R.id.avatar);
		TestSupport.idleUntil(() -> avatar.getDrawable() != null);

		avatar.performClick();
		Intent large = shadowOf(me.getActivity()).getNextStartedActivity();
		assertEquals(ShowLargePicActivity.class.getName(), large.getComponent().getClassName());
		ArrayList<?> images = (ArrayList<?>) large.getSerializableExtra("imagelist");
		assertNotNull(images);
		assertEquals(true, images.get(0).toString().endsWith("upload/avatar.png"));

		ViewGroup layout = (ViewGroup) me.findViewById(R.id.refreshLoadmoreLayout);
		for (String how : new String[] { "error", "drop" }) {
			TestSupport.current().failing("client_get", how);
			// For each failure kind, a drag from y = 10 down to y = 1000 pulls the layout. Its
			// header, child 0, shows at once and must hide after the failed client_get.
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
			assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
			TestSupport.idleUntil(() -> layout.getChildAt(0).getVisibility() == View.GONE);
		}
	}
}
