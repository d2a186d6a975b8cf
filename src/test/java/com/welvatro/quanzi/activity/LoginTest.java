/*
 * Signs in through the login screen and checks what follows: the user and the auto-login flag are
 * saved, MainActivity starts with the 我的 label, and a later start signs in again on its own. The
 * second test checks the refusals for empty fields and a wrong password.
 */
package com.welvatro.quanzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.TestSupport;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void startsSignedOutThenSignsInAndStaysSignedIn() throws Exception {
		MainActivity main = TestSupport.start(null, null);
		assertNull(QuanziApplication.getInstance().getCurrentUser());
		// Signed out, the last tab reads 登录.
		assertEquals("登录", ((TextView) main.findViewById(R.id.my_text)).getText().toString());

		LoginActivity login = TestSupport.login("13800000001", "123456");
		Intent[] next = new Intent[1];
		// A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
		// a local variable.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("张三", QuanziApplication.getInstance().getCurrentUser().getNickname());
		// The flag is saved as the string "true".
		assertEquals("true", XtomSharedPreferencesUtil.get(login, "isAutoLogin"));
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		assertEquals("我的", ((TextView) main.findViewById(R.id.my_text)).getText().toString());

		// the next start signs in again with the saved name and password
		QuanziApplication.getInstance().setUser(null);
		main = TestSupport.start(null, null);
		assertNotNull(QuanziApplication.getInstance().getCurrentUser().getToken());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws Exception {
		TestSupport.start(null, null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login).performClick();
		// With both fields empty, the name is reported first; the password is reported only once a
		// name is set.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves no current user.
		assertNull(QuanziApplication.getInstance().getCurrentUser());
	}
}
