package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面管理 <br>
 * Holds the open pay activities so that a finished payment can close them all at once.
 */
public class PayActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every held pay activity and empties the list. It walks a copy because a finishing
	 * activity removes itself in onDestroy.
	 */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
