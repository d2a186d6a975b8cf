/*
 * Boots the app under Robolectric with native graphics. It starts the launcher activity from the
 * package's launch intent, waits for the screen that activity opens and builds it. Then it prints
 * that screen's visible texts and renders its window into a PNG.
 */
package com.welvatro.quanzi;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app (README: mvn -B test -Dtest=Start): prints the first screen's texts, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The new server must be running before the launch screen starts, since its requests go to
		// the root that server() sets.
		TestSupport.server();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launch = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		// A one-element array lets the lambda below store the intent it finds.
		Intent[] next = new Intent[1];
		TestSupport.idleUntil(() -> (next[0] = shadowOf(launch.getApplication()).getNextStartedActivity()) != null);
		Activity main = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
				.setup().get();
		// Gives late answers a short time to reach the main screen before it is read.
		TestSupport.idle();
		View root = main.getWindow().getDecorView();
		print(root);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/start.png");
	}

	/**
	 * Walks the views depth first and skips any view that is not visible, along with its children.
	 * Buttons and edit fields are TextViews, so their text prints too.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
