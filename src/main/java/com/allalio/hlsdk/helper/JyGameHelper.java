/*
 * Static helpers that build a login check string from an MD5 hex digest, hash strings to hex, and
 * test whether a package is installed.
 */
package com.allalio.hlsdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.security.MessageDigest;

public class JyGameHelper {
	
	/**
	 * 登录验证：
	 * @param playerName     角色名或者帐号
	 * @param timestamp      时间戳
	 * @param area           区ID
	 */
	public static String getJyLoginVerifyKey(String playerName, String timestamp, int area){
		// The parts are joined with no separator, so ("ab", "1", 2) and ("a", "b1", 2) both give
		// "ab12" and the same result.
		String key = playerName + timestamp + area;
		return "jyvrf_" + stringToMD5(key);
	}
	
	
	public static String stringToMD5(String plainText) {
		 try {
			 MessageDigest md = MessageDigest.getInstance("MD5");

			 byte[] results = md.digest(plainText.getBytes("UTF-8"));
			 StringBuilder resultSb = new StringBuilder(results.length * 2);
	 
			 // Each byte is masked to 0..255 and padded to two hex digits, so byte 0x0A becomes
			 // "0a" and a successful digest is always 32 lowercase characters.
			 for (byte result : results) {
				 int value = result & 0xff;
				 if (value < 16){
					 resultSb.append("0");
				 }
				 resultSb.append(Integer.toHexString(value));
			}
			
			return resultSb.toString();
		}catch (Exception e) {
			// On failure the input itself is returned, cut to at most 32 characters, so the caller
			// gets a string that is not a digest.
			if (plainText.length() > 32) {
				return plainText.substring(0, 32);
			} else {
				return plainText;
			}
		}
	}
	
	
	public static boolean hasInstallApk(Context context, String packageName)
			throws Resources.NotFoundException {
		// 没有带包名的话，默认没有安装
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		PackageManager pm = context.getPackageManager();
		boolean hasInstall = true;
		try {
			// Only whether the lookup throws matters; NameNotFoundException means not installed,
			// and any other exception is rethrown as Resources.NotFoundException.
			pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			hasInstall = false;
		} catch (Exception e) {
			throw new Resources.NotFoundException();
		}
		return hasInstall;
	}
	
	
	
	

}
