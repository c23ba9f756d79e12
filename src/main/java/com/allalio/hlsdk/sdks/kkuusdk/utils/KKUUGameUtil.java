package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.content.Context;
import android.os.Build;

import com.allalio.hlsdk.util.FsStatUtil;

/**
 * Device values for the KKUU game parameters: the IP address and the Android id as FsStatUtil
 * reads them for the requests, and a short phone description.
 */
public class KKUUGameUtil {

	public static String getIpAddress(Context context) {
		return FsStatUtil.getIpAddress(context);
	}

	public static String getHardwareId(Context context) {
		return FsStatUtil.getFacNo(context);
	}

	/**
	 * For example "Google Pixel 7 Android 14".
	 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
