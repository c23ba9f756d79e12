package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device values for the KKUU game parameters: the Wi-Fi IP address, the Android id and a short
 * phone description.
 */
public class KKUUGameUtil {

	/**
	 * The Wi-Fi address as a dotted string, "0.0.0.0" when not on Wi-Fi.
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}

	public static String getHardwareId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * For example "Google Pixel 7 Android 14".
	 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
