/*
 * Receives HLSDK result callbacks, logs each one and forwards most of them to the Unity object
 * named Sdk by calling a method whose name encodes the operation and its outcome. Only a
 * successful login passes data, the account name. Init success also records 1 on the main
 * activity, and extended results are only logged.
 */
package com.brilezo.zlftsdk;

import android.app.Activity;
import android.util.Log;

import com.allalio.hlsdk.entity.LoginInfo;
import com.allalio.hlsdk.listener.SDKListener;
import com.unity3d.player.UnityPlayer;

public class SDKDemoListener implements SDKListener {
    
    private String TGA = "androidSdk";
    
    private Activity _activity;
    private SDKDemoMainActivity _mainActivity;
    
    public SDKDemoListener(Activity activity, SDKDemoMainActivity mainActivity){
    	_activity = activity;
    	_mainActivity = mainActivity;
    }
	
	@Override
	public void onInitSuccess() {
		Log.v(TGA, "初始化 成功");
		// The main activity's initResult stays 0 until this runs; a failed init leaves it
		// unchanged.
		_mainActivity.setInitResult(1);
		
		sendUnity("InitSuc", "");
	}

	@Override
	public void onInitFailed(int iCode, int errCode, String arg) {
		Log.v(TGA, "初始化 失败 arg1: " + iCode + "   arg2: " + errCode + "  arg3: " + arg);
		sendUnity("InitFail", "");
	}

	@Override
	public void onLoginSuccess(LoginInfo loginInfo) {
		Log.v(TGA, "登录 成功");
		sendUnity("LoginSuc", loginInfo.getAccount());
	}

	@Override
	public void onLoginFailed(int iCode, int errCode, String arg) {
		Log.v(TGA, "登录 失败 arg1: " + iCode + "   arg2: " + errCode + "  arg3: " + arg);
		sendUnity("LoginFail", "");
	}

	@Override
	public void onLogoutSuccess() {
		Log.v(TGA, "登出 成功");
		sendUnity("LogoutSuc", "");
	}

	@Override
	public void onLogoutFailed(int iCode, int errCode, String arg) {
		Log.v(TGA, "登出 失败 arg1: " + iCode + "   arg2: " + errCode + "  arg3: " + arg);
		sendUnity("LogoutFail", "");
	}

	@Override
	public void onPaySuccess() {
		Log.v(TGA, "支付 成功");
		sendUnity("PaySuc", "");
	}

	@Override
	public void onPayFailed(int iCode, int errCode, String arg) {
		Log.v(TGA, "支付 失败");
		sendUnity("PayFail", "");
	}
	
	@Override
	public void onExitSuccess() {
		Log.v(TGA, "退出 成功");
		// 通知 Unity 执行退出逻辑
		sendUnity("ExitSuc", "");
	}

	@Override
	public void onExtendResult(int code, String msg) {
		Log.v(TGA, "ExtendResult：type=" + code + ",msg=" + msg);
	}
	
	private void sendUnity(String method, String arg){
		// UnitySendMessage dispatches by object and method name, so these strings must match the
		// object and handler names on the Unity side.
		UnityPlayer.UnitySendMessage("Sdk", method, arg);
	}
}
