/*
 * Adds the calls a channel SDK must implement to the Activity hooks it extends: init with its
 * parameters and listener, login, logout, exit, payment for a given role, role reporting, user
 * center and float view display, orientation, whether an exit dialog is shown, and a generic
 * callFunction taking a numeric function and a string of params.
 */
package com.allalio.hlsdk.inf;

import android.app.Activity;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.listener.SDKListener;

/**
 * 渠道接口，可参考该接口生成渠道SDK功能
 */
public interface IFusionSDK extends IFusionActivitySDK {

	public void init(Activity activity, InitParams initParams, SDKListener fsListener);

	public void login(Activity activity);

	public void logout(Activity activity);

	public void exit(Activity activity);

	public void pay(Activity activity, PayParams payParams, GameRoleInfo gameRoleInfo);

	public String callFunction(Activity activity, int function, String params);

	public void setIsLandScape(boolean isLandscape);

	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	public boolean isShowExitDialog();

	public void showUserCenter(Activity activity, boolean show);

	public void showFloatView(Activity activity, boolean isShowFloatView);
}
