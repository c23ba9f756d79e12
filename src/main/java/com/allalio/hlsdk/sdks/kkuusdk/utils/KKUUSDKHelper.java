package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.content.Context;
import android.content.Intent;

import com.allalio.hlsdk.sdks.kkuusdk.inf.JyInitSDKCallback;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JooYuuSDKAcitivity;

/**
 * Entry points of the KKUU account screens: init, opening the login screen, the logged-in
 * account name, and exit.
 */
public class KKUUSDKHelper {

	/**
	 * Nothing has to be set up beyond what the adapter already stored, so success is reported at
	 * once.
	 */
	public static void initSDK(Context context, JyInitSDKCallback callback) {
		callback.initCallback();
	}

	/**
	 * Opens JooYuuSDKAcitivity on the login screen (fragment_type 11).
	 */
	public static void loginKKUUSDK(Context context) {
		Intent intent = new Intent(context, JooYuuSDKAcitivity.class);
		intent.putExtra("fragment_type", 11);
		context.startActivity(intent);
	}

	/**
	 * The account name saved at the last successful login, "" when nobody is logged in.
	 */
	public static String getUserId() {
		return KKUULocalSaveHelper.getInstance().getKkuuAccount();
	}

	/**
	 * Removes the float button.
	 */
	public static void exitKKUU() {
		KKUUFloatView.getInstance().destroyFloatView();
	}
}
