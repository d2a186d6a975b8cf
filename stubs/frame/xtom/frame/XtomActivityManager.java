// Stand-in for the xtom.frame library (not served by any registry): keeps the live activities.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every live activity. */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities))
			if (!activity.isFinishing())
				activity.finish();
	}
}
