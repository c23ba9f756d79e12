/*
 * Holds the state and result plumbing shared by adapters: the current activity, the orientation
 * flag and the init-success flag. Its after* methods let a concrete adapter pass init, login,
 * logout, pay, exit and extend results to the SDKListener stored in FsLocalSaveHelper. Each result
 * method reads that listener at call time and does nothing when none is set, except payment, which
 * logs an error. Hooks and lifecycle methods are empty defaults, so subclasses override only what
 * their platform needs.
 */
package com.allalio.hlsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.LoginInfo;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

@SuppressLint("DefaultLocale")
public abstract class BaseAdapter implements IAdapter {
	
	/**
	 * HLSDK sets this on init and login. afterLoginSDK(LoginInfo) and the delayed logout callback
	 * both use it, so it must be non-null before they run.
	 */
	private Activity _appActivity = null;
	/**
	 * Stays landscape until HLSDK.init sets it from the activity's requested orientation.
	 */
	private boolean _isLandScape = true;
	/**
	 * Stays false unless afterInitSDK succeeds with a listener present. HLSDK.login blocks while
	 * it is false.
	 */
	private boolean _isSdkInitSucc = false;
	
	public String getAppName(Activity activity) {
		return JyUtil.getAppName(activity, activity.getPackageName());
	}
	
	@Override
	public boolean isSdkInitSucc() {
		return _isSdkInitSucc;
	}
	
	@Override
	public void setIsLandScape(boolean isLandSpace) {
		this._isLandScape = isLandSpace;
	}

	@Override
	public boolean isLandScape() {
		return _isLandScape;
	}

	@Override
	public void setAppActivity(Activity appActivity) {
		this._appActivity = appActivity;
	}
	
	public Activity getAppActivity(){
		return this._appActivity;
	}
	
	public void setFsPayExts(Map<String,String> payExts){
		FsLocalSaveHelper.getInstance().setFsPayExts(payExts);
	}

	/**
	 * By default a re-login after logout is treated as a plain login.
	 */
	@Override
	public void switchLogin(final Activity activity) {
		login(activity);
	}

	@Override
	public void afterInitSDK() {
		afterInitSDK(true, 0, "");		
	}
	
	@Override
	public void afterInitSDKFailed(int jycode, String jyMsg) {
		afterInitSDK(false, jycode, jyMsg);
	}
	
	/**
	 * Both the flag update and the listener call are inside the null check. With no listener, a
	 * successful init therefore leaves _isSdkInitSucc false and login stays blocked.
	 */
	private void afterInitSDK(boolean isInitSuccess, int jycode, String jyMsg) {
		JyLog.i("afterInitSDK,isInitSuccess=" + isInitSuccess);
		final SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if (fsListener != null) {
			if (isInitSuccess) {
				_isSdkInitSucc = true;
				fsListener.onInitSuccess();
			} else {
				_isSdkInitSucc = false;
				fsListener.onInitFailed(2, jycode, jyMsg);
			}
		}
	}
	
	@Override
	public void afterLogoutSDK() {
		afterLogoutSDK(true, 0, "");
		
	}
	
	@Override
	public void afterLogoutSDKFailed(int jycode, String jyMsg) {
		afterLogoutSDK(false, jycode, jyMsg);
		
	}
	
	/**
	 * The result is delivered from a new thread that sleeps 500 ms and then posts to
	 * _appActivity's UI thread. The listener therefore hears it later than this call, and always
	 * on the main thread. Only the success path sets the logout state that makes HLSDK.login use
	 * switchLogin next.
	 */
	private void afterLogoutSDK(final boolean isSuccess,final int jycode,final String jyMsg){
		JyLog.i("afterLogoutSDK,isSuccess="+isSuccess);
		
		final SDKListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		
		if (listener != null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// 延迟500毫秒后在主线程回调登出结果
						Thread.sleep(500);
						
						_appActivity.runOnUiThread(new Runnable() {
							public void run() {
								if (isSuccess) {
									FsLocalSaveHelper.getInstance().setLogoutState(true);
									listener.onLogoutSuccess();
								} else {
									listener.onLogoutFailed(2, jycode, jyMsg);
								}
								
							}
						});
					} catch (InterruptedException e) {
						// If the sleep is interrupted, the callback is dropped and the listener is
						// never told.
						e.printStackTrace();
					}
					
					
				}
			}).start();
					
		}
		
	}

	
	@Override
	public void afterExitSDK() {
		JyLog.i("afterExitSDK");
		SDKListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if (listener != null) {
			listener.onExitSuccess();
		}
	}


	@Override
	public void afterLoginSDKFailed(int jycode, String errTip) {
		JyLog.i("afterLoginSDKFailed");
		final SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if (fsListener != null) {
			fsListener.onLoginFailed(2, jycode, errTip);
		}	
	}

	//登录成功后将登录信息回调给应用方
	@Override
	public void afterLoginSDK(LoginInfo loginInfo) {
		afterLoginSDK(_appActivity,loginInfo, null);
	}
	
	/**
	 * The logout state is cleared even when no listener is set. adapterCallback runs only after
	 * onLoginSuccess, so with no listener it is skipped as well.
	 */
	public void afterLoginSDK(final Activity activity,final LoginInfo loginInfo, IAdapterCallback adapterCallback) {
		JyLog.i("afterLoginSDK");
		
		//重置登出状态
		FsLocalSaveHelper.getInstance().setLogoutState(false);
		final SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if (fsListener != null) {
			fsListener.onLoginSuccess(loginInfo);
			if (null != adapterCallback) {
				adapterCallback.onCallback();
			}
		}
	}
	
	@Override
	public void afterPaySDK(){
		afterPaySDK(true, 0, "");
	}
	
	@Override
	public void afterPaySDKFailed(int jycode, String jyMsg) {
		afterPaySDK(false, jycode, jyMsg);
	}
	
	private void afterPaySDK(boolean isPaySuccess,int jycode,String jyMsg ){
		JyLog.i("afterPaySDK,isPaySuccess="+isPaySuccess);
		SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if (fsListener != null) {
			if (isPaySuccess) {
				fsListener.onPaySuccess();
			} else {
				// The first code 2 marks a failure reported by the adapter, the same as for init,
				// login and logout failures.
				fsListener.onPayFailed(2, jycode, jyMsg);
			}
		} else {
			JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
		}
	}

	/** 
	 * 回调扩展结果
	 *  
	 * @param code
	 * @param info
	 */
	@Override
	public void afterExtendSDK(int code, String info) {
		JyLog.i("afterExtendSDK");
		SDKListener fsListener = FsLocalSaveHelper.getInstance()
				.getFsListener();
		if (fsListener != null) {
			fsListener.onExtendResult(code, info);
		}
	}
	
	/**
	 * These no-op defaults are reached because HLSDK forwards to them unconditionally.
	 */
	@Override
	public void showFloatView(Activity context,boolean isShow) {}

	@Override
	public void showNotice(Activity context) {}

	@Override
	public void showUserCenter(Activity context,boolean isShow) {}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {}

	@Override
	public void onCreate(Activity activity) {}

	@Override
	public void onStart(Activity activity) {}

	@Override
	public void onRestart(Activity activity) {}

	@Override
	public void onResume(Activity activity) {}

	@Override
	public void onPause(Activity activity) {}

	@Override
	public void onStop(Activity activity) {}

	@Override
	public void onDestroy(Activity activity) {}

	@Override
	public void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {}

	@Override
	public void onNewIntent(Intent intent) {}

	@Override
	public void onBackPressed() {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}

	/**
	 * null means this adapter handles no extra function id, and HLSDK passes that null back to the
	 * game.
	 */
	@Override
	public String callFunction(Activity activity, int id, String param) {
		return null;
	}

}
