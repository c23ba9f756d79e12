package com.allalio.hlsdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers used across the SDK: tips and dialogs, the app name, the channel meta-data,
 * account and password format checks, and the reversible encryption of saved passwords.
 */
public class JyUtil {
	/**
	 * Name of the application meta-data that holds the channel JSON (see ChannelParams).
	 */
	private static final String CHANNEL_META_KEY = "JY_CHANNEL_TAG";

	public static void showTip(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	public static void showDefaultDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("確定", null).show();
	}

	/**
	 * The label of the installed package, or "" when it is not found.
	 */
	public static String getAppName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The JY_CHANNEL_TAG meta-data string of the application, or "" when there is none.
	 */
	public static String getChannelTagByMetaInfo(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.getString(CHANNEL_META_KEY) != null) {
				return meta.getString(CHANNEL_META_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			JyLog.e(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * Request time in seconds since the epoch.
	 */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static boolean isSDMOUNTED() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Accounts are letters, digits and "_" (length is checked by the callers).
	 */
	public static boolean isAWAccountFormat(String account) {
		return account.matches("[A-Za-z0-9_]+");
	}

	/**
	 * Passwords are letters and digits (length is checked by the callers).
	 */
	public static boolean isAWPwdFormat(String pwd) {
		return pwd.matches("[A-Za-z0-9]+");
	}

	/**
	 * Calls the public method of that name and argument count on obj.
	 */
	public static Object reflectInvoke(Object obj, String methodName, Object... args) throws Exception {
		for (Method m : obj.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
				return m.invoke(obj, args);
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
	}

	/**
	 * AES of the UTF-8 text with the MD5 of key as a 16-byte key, as uppercase hex; null on
	 * failure.
	 */
	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			return parseByte2HexStr(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			JyLog.e("encrypt failed: " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reverses encrypt; null when the text is not hex or does not decrypt with key.
	 */
	public static String decrypt(String content, String key) {
		byte[] data = parseHexStr2Byte(content);
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			JyLog.e("decrypt failed: " + e.getMessage(), e);
			return null;
		}
	}

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(md5, "AES");
	}

	private static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Hex text to bytes; null when the text is empty, of odd length or not hex.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr == null || hexStr.length() == 0 || hexStr.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hexStr.charAt(i * 2), 16);
			int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}
}
