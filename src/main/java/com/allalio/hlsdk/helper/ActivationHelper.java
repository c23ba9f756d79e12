/*
 * Sends a one-time activation report and remembers its success in private shared preferences, so
 * later calls skip the request. getInstance keeps one shared instance but stores the newest
 * Activity on each call. sendActivation checks the stored flag first, and onApiCallback, passed as
 * the callback, sets the flag on code 0 or shows a failure toast on a null result.
 */
package com.allalio.hlsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.net.JyApiManager;
import com.allalio.hlsdk.util.JyLog;

import java.util.Map;

public class ActivationHelper implements IApiCallback {

	/**
	 * Static, so both the constructor and getInstance overwrite it; the toast and the preference
	 * write use whichever Activity was set last.
	 */
	private static Activity mActivity;
	private static ActivationHelper instance;
	private String TagFileName = "JOOYUU_ACTIVATION_INFO";// 存储的文件名
	private String TagValue = "isActivation";

	public ActivationHelper(Activity mActivity) {
		ActivationHelper.mActivity = mActivity;

	}

	/**
	 * Later calls return the same instance with the Activity passed last.
	 */
	public static ActivationHelper getInstance(Activity mActivity) {
		if (instance == null)
			instance = new ActivationHelper(mActivity);
		ActivationHelper.mActivity = mActivity;
		return instance;
	}



	public void sendActivation(){
		// A missing flag reads as false, so the first launch sends the request.
		if (!getLocalActivationTag(mActivity)){
			JyApiManager.getInstance().sendActivationInfo(mActivity, this);
		}
	}

	private void setLocalActivationTag(Context cont, boolean tag) {
		SharedPreferences prefs = cont.getSharedPreferences(TagFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(TagValue, tag);
		editor.commit();
	}

	
	private Boolean getLocalActivationTag(Context cont) {
		SharedPreferences prefs = cont.getSharedPreferences(TagFileName, Context.MODE_PRIVATE);
		return prefs.getBoolean(TagValue, false);
	}

	@Override
	public void onApiCallback(Map<String, Object> result) {
		try {
			if (result != null) {
				// Unboxing throws if code is absent or not an Integer, and the catch below logs
				// it; a nonzero code leaves the flag false, so the next sendActivation retries.
				int code = (Integer) result.get("code");
				if (code == 0) {// 成功;
					setLocalActivationTag(mActivity, true);
				}
			} else {
				Toast.makeText(mActivity, "遊戲帳號啟動失敗",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			JyLog.e(e.getMessage(), e);
		}

	}
}
