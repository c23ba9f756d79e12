package com.allalio.hlsdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens, kept so they can all be closed at once.
 */
public class JyActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
