/*
 * Defines what HLSDK needs from a platform adapter. The request side covers init, login, switch
 * login, logout, pay, exit and UI hooks. The after* methods are how the adapter's platform code
 * reports outcomes back so they reach the game's listener. Lifecycle forwarding comes from
 * IFusionActivitySDK.
 */
package com.allalio.hlsdk.adapter;

import android.app.Activity;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.LoginInfo;
import com.allalio.hlsdk.entity.OrderInfo;
import com.allalio.hlsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

public interface IAdapter extends IFusionActivitySDK {
	
	/**
	 * True only once init has been reported successful. HLSDK.login checks it before doing
	 * anything.
	 */
	public boolean isSdkInitSucc();

	public void setIsLandScape(boolean isLandSpace);

	public boolean isLandScape();

	public void setAppActivity(Activity appActivity);

	public void initSDK(final Activity activity);

	public void login(final Activity activity);

	/**
	 * HLSDK.login calls this instead of login when a logout was recorded.
	 */
	public void switchLogin(final Activity activity);
	
	public void logout(final Activity activity);

	public void pay(final Activity activity, final OrderInfo orderInfo,GameRoleInfo gameRoleInfo, JSONObject paramJson);

	public void exit(final Activity activity);

	public void showNotice(Activity context);

	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	public void showFloatView(Activity context,boolean isShow);

	public void showUserCenter(Activity context,boolean isShow);

	/**
	 * Results come in success and failure pairs. A failure carries the platform's code and
	 * message, which BaseAdapter forwards behind a leading code 2.
	 */
	public void afterInitSDK();

	public void afterInitSDKFailed(int jycode, String jyMsg);

	public void afterExitSDK();

	public void afterLoginSDK(LoginInfo loginInfo);

	public void afterLoginSDKFailed(int jycode, String jyMsg);

	public void afterPaySDK();

	public void afterPaySDKFailed(int jycode, String jyMsg);

	public boolean isShowExitDialog();

	public String callFunction(Activity activity, int id, String param);

	public void afterExtendSDK(int code, String info);
	
	public void afterLogoutSDK();
	public void afterLogoutSDKFailed(int jycode, String jyMsg);
}
