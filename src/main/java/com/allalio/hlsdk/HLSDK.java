/*
 * Acts as the single entry point the game calls. It checks the init parameters, stores them with
 * the listener in FsLocalSaveHelper, and forwards init, login, logout, exit and lifecycle events
 * to one IAdapter built in the constructor, SDKkkuuAdapter. Payment bypasses the adapter: it saves
 * the pay parameters and opens GooglePaymentManager on the UI thread. init must run first, because
 * login refuses to proceed until the adapter reports init success, and the adapter's result
 * callbacks read the listener that init stored.
 */
package com.allalio.hlsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.allalio.hlsdk.adapter.IAdapter;
import com.allalio.hlsdk.adapter.SDKkkuuAdapter;
import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.entity.ChannelParams;
import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.helper.ActivationHelper;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.IFusionSDK;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.payment.jyoupay.GooglePaymentManager;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;
import com.allalio.hlsdk.util.LoadingProgressDialog;

public class HLSDK implements IFusionSDK {

	/**
	 * Created eagerly at class load, so getInstance normally returns it without taking the null
	 * branch.
	 */
	private static HLSDK instance = new HLSDK();

	/**
	 * Only assigned in the private constructor, so in the code here the null checks in
	 * callFunction and onRestart always find an adapter.
	 */
	private IAdapter _adapter = null;

	private HLSDK() {
		// 初始化构造器,默认填充adapter实现
		_adapter = new SDKkkuuAdapter();
		
	}

	/**
	 * 获取框架实例
	 */
	public static HLSDK getInstance() {
		if (instance == null){
			instance = new HLSDK();
		}
		return instance;
	}

	private static void showErrorTip(Context context, String errTip) {
		Toast toast = Toast.makeText(context, errTip, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Returns false when app_id or app_key is null or empty, and app_id is checked first. A null
	 * initParams throws NullPointerException, which init's catch turns into an onInitFailed
	 * report.
	 */
	private boolean checkInitParams(InitParams initParams) {
		//校验初始化参数
		boolean isCheckOk = true;
		if (null == initParams.app_id || initParams.app_id.length() <= 0) { 
			isCheckOk = false;
		} else if (null == initParams.app_key || initParams.app_key.length() <= 0) {
			isCheckOk = false;
		}
		return isCheckOk;
	}

	@Override
	public void init(final Activity activity, InitParams initParams, final SDKListener listener) {
		JyLog.i("HLSDK init");
		
		try {
			// 校验初始化参数
			if(!checkInitParams(initParams)) {
				// Bad keys only show a toast and return, so the listener gets no onInitFailed in
				// this case.
				showErrorTip(activity, "請檢查app_id和app_key");
				return;
			}

			// Any exception from here through the activation send lands in the catch, which
			// notifies the listener with first code 1.
			ChannelParams channelParams = ChannelParams.fromJson(JyUtil.getChannelTagByMetaInfo(activity));
			

			// 预存初始化参数
			FsLocalSaveHelper.getInstance().setInitParams(initParams);
			FsLocalSaveHelper.getInstance().setChannelParams(channelParams);
			FsLocalSaveHelper.getInstance().setFsListener(listener);

			_adapter.setAppActivity(activity);
			// This is true only for exactly SCREEN_ORIENTATION_LANDSCAPE. Sensor or reverse
			// landscape values count as portrait.
			_adapter.setIsLandScape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Success is reported through the adapter's afterInitSDK callback, not by this call
			// returning.
			_adapter.initSDK(activity);
			
			// 发送激活数据
			ActivationHelper.getInstance(activity).sendActivation();

		} catch (Exception e) {
			JyLog.e("fusioninitSDK exception=" + e.getMessage(), e);
			showErrorTip(activity, "初始化HLSDK失敗");
			doFsListenerFailed( listener, e.getMessage());
		}

	}

	/**
	 * Uses 1 as the first code, while BaseAdapter reports adapter-side failures with 2. The two
	 * values separate an exception thrown in init from a failure the adapter reported.
	 */
	private void doFsListenerFailed(SDKListener fsListener, String errTip) {
		if (null != fsListener) {
			fsListener.onInitFailed(1, -1, errTip);
		}
	}

	@Override
	public void login(final Activity activity) {
		JyLog.i("HLSDK login");
		
		try {
			_adapter.setAppActivity(activity);
			
			// sdk未初始化成功，需要阻断操作
			if (_adapter.isSdkInitSucc()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// After a logout that was reported through BaseAdapter, this flag is true,
						// so the next call goes through switchLogin. afterLoginSDK clears the flag
						// again.
						if (FsLocalSaveHelper.getInstance().isLogoutState()) {
							_adapter.switchLogin(activity);
						} else {
							_adapter.login(activity);
						}
					}
				});
				
			} else {
				showErrorTip(activity, "登入HLSDK失敗，請先完成sdk初始化");
			}
		
		} catch (Exception e) {
			JyLog.e("fusionlogin exception=" + e.getMessage(), e);
			if (FsLocalSaveHelper.getInstance().isShowErrTip()) {
				showErrorTip(activity, "登入HLSDK失敗，" + e.getMessage());
			}
		}
	}


	public void showNotice(final Activity activity) {
		_adapter.showNotice(activity);
	}

	@Override
	public void logout(Activity activity) {
		JyLog.i("HLSDK logout");
		_adapter.logout(activity);
		
	}

	@Override
	public void pay(final Activity activity, final PayParams payParams, final GameRoleInfo gameRoleInfo) {
		JyLog.i("HLSDK pay");
		
		try {
			//初始化游戏名字
			fixGameName(activity,gameRoleInfo);
			
			FsLocalSaveHelper.getInstance().setFsPayParams(payParams);
			
			// Payment never goes through _adapter.pay. The management object is created on the
			// calling thread before the payment UI is posted to the UI thread.
			PayManagement.createManagement(activity);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					GooglePaymentManager.getInstance().openGooglePay(activity,payParams,gameRoleInfo,true);
				}
			
			});
		} catch (Exception e) {
			JyLog.e("fusionpay exception=" + e.getMessage(), e);
			if (FsLocalSaveHelper.getInstance().isShowErrTip()) {
				showErrorTip(activity, "充值HLSDK失敗，" + e.getMessage());
			}
			SDKListener listener = FsLocalSaveHelper.getInstance().getFsListener();
			if (listener != null) {
				listener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, e.getMessage());
			}
		}
	}

	/**
	 * Fills a null or empty game name with the app's label, changing the caller's GameRoleInfo in
	 * place.
	 */
	private void fixGameName(Activity activity, GameRoleInfo gameRoleInfo) {
		String gameName = gameRoleInfo.getGameName();
		if (gameName == null || gameName.length() == 0) {
			String appName = JyUtil.getAppName(activity, activity.getPackageName());
			gameRoleInfo.setGameName(appName);
		}
		
	}

	@Override
	public void exit(Activity activity) {
		_adapter.exit(activity);
	}

	@Override
	public void setIsLandScape(boolean isLandSpace) {
		_adapter.setIsLandScape(isLandSpace);
	}

	@Override
	public boolean isShowExitDialog() {
		return _adapter.isShowExitDialog();
	}

	public void addLocalNotification(Activity activity,String title,String content,String iconName) {
	}

	@Override
	public String callFunction(Activity activity, int id, String param) {
		if (null != _adapter) {
			return _adapter.callFunction(activity, id, param);
		}
		return null;
	}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {

		// gameRoleInfo is read outside the try, so a null argument throws to the caller instead of
		// being logged.
		JyLog.i("HLSDK submitGameRoleInfo, dataType = " + gameRoleInfo.getDataType());
						
		try{
			_adapter.submitGameRoleInfo(activity,gameRoleInfo);
		} catch (Exception e) {
			JyLog.e("fusionpay exception=" + e.getMessage(), e);
		}
		
	}

	@Override
	public void showFloatView(Activity context, boolean show) {
		_adapter.showFloatView(context, show);		
	}

	@Override
	public void showUserCenter(Activity context, boolean show) {
		_adapter.showUserCenter(context, show);		
	}

	@Override
	public void onCreate(Activity activity) {
		_adapter.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		_adapter.onStart(activity);
		
	}

	@Override
	public void onRestart(Activity activity) {
		if (null != _adapter) {
			_adapter.onRestart(activity);
		}
		
	}

	@Override
	public void onResume(Activity activity) {
		_adapter.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		_adapter.onPause(activity);
		
	}

	@Override
	public void onStop(Activity activity) {
		_adapter.onStop(activity);
		
	}

	@Override
	public void onDestroy(Activity activity) {
		// The shared loading dialog is dismissed after the adapter's cleanup, so it does not
		// outlive the destroyed activity.
		_adapter.onDestroy(activity);

		// 关闭加载进度框
		LoadingProgressDialog.getInstance().disProgressDialog();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		_adapter.onSaveInstanceState(outstate);
		
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode,int resultCode, Intent data) {
		_adapter.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent data) {
		_adapter.onNewIntent(data);
		
	}

	@Override
	public void onBackPressed() {
		_adapter.onBackPressed();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		_adapter.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * This is a fixed string and does not depend on the adapter.
	 */
	public static String getVersion() {
		return "2.0";
	}

}
