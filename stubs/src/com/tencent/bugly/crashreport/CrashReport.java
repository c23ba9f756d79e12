package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's CrashReport (crash reporting; the real one reports to Bugly's servers). It
 * sends nothing: it keeps the context it was started with, for a run or a test to read.
 */
public class CrashReport {

	/**
	 * The context of the last initCrashReport; null until it is called.
	 */
	public static Context context;

	public static void initCrashReport(Context ctx) {
		context = ctx;
		Log.d("CrashReport", "initCrashReport: " + ctx.getPackageName());
	}
}
