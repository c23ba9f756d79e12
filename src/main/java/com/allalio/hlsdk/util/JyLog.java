package com.allalio.hlsdk.util;

import android.util.Log;

import com.allalio.hlsdk.helper.FsLocalSaveHelper;

/**
 * The SDK's log, tag "JySDK", over android.util.Log. A line is written when its level (1 debug,
 * 2 info, 3 warn, 4 error) is at least InitParams.logLevel, which FsLocalSaveHelper reports.
 */
public class JyLog {
	private static final String TAG = "JySDK";

	private static boolean isLoggable(int level) {
		return level >= FsLocalSaveHelper.getInstance().getLogLevel();
	}

	public static void d(String msg) {
		if (isLoggable(1))
			Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (isLoggable(2))
			Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		if (isLoggable(3))
			Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (isLoggable(4))
			Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		if (isLoggable(4))
			Log.e(TAG, String.valueOf(msg), tr);
	}
}
