package com.welvatro.quanzi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.welvatro.quanzi.activity.LaunchActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.webservice.WebServiceStub;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Shared by the tests: the web-service stand-in, the app's start and sign-in, the main looper. */
public final class TestSupport {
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
}
