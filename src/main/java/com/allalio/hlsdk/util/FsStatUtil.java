package com.allalio.hlsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device and app facts sent with activation, login and pay requests.
 */
public class FsStatUtil {

	public static String getAppName(Context context) {
		return JyUtil.getAppName(context, context.getPackageName());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app's versionName, or "" when the package is not found.
	 */
	public static String getPackageVersion(Context context) {
		try {
			String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return ver == null ? "" : ver;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device number: Settings.Secure.ANDROID_ID, "" when the system has none.
	 */
	public static String getFacNo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceInfo() {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The IMEI, or "" when it cannot be read (no permission, no phone).
	 */
	public static String getPhoneIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				imei = tm.getImei();
			} else {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			JyLog.w("getPhoneIMEI: " + e.getMessage());
		}
		return imei == null ? "" : imei;
	}

	/**
	 * The first IPv4 address of a network interface other than loopback, "" when there is none.
	 */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			JyLog.e(e.getMessage(), e);
		}
		return "";
	}
}
