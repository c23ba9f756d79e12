package com.tencent.bugly.agent;

import android.util.Log;

/**
 * Stand-in for Bugly's GameAgent (crash reporting for game engines; the real one reports to
 * Bugly's servers). It sends nothing: it keeps what it was given, for a run or a test to read.
 */
public class GameAgent {

	private static final String TAG = "GameAgent";

	/**
	 * The game type set, -1 until setGameType is called.
	 */
	public static int gameType = -1;

	/**
	 * The app id and debug flag of the last initCrashReport; appId is null until it is called.
	 */
	public static String appId;
	public static boolean debug;

	public static void setGameType(int type) {
		gameType = type;
		Log.d(TAG, "setGameType: " + type);
	}

	public static void initCrashReport(String id, boolean isDebug) {
		appId = id;
		debug = isDebug;
		Log.d(TAG, "initCrashReport: appId=" + id + ", debug=" + isDebug);
	}
}
