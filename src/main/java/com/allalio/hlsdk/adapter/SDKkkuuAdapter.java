/*
 * Connects the framework to the KKUU helpers. initSDK stores this adapter, the application context
 * and device-derived game parameters in KKUULocalSaveHelper, then starts KKUUSDKHelper, whose init
 * callback reports success through the base afterInitSDK. A local flag set during init gates
 * login, logout, exit and the float view, which otherwise do nothing. Payment always fails here,
 * role info goes to JyApiManager, and logout also clears the auto-login preference.
 */
package com.allalio.hlsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.OrderInfo;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.entity.KKUUGameParams;
import com.allalio.hlsdk.sdks.kkuusdk.inf.JyInitSDKCallback;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JyNoticeActivity;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUGameUtil;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.allalio.hlsdk.util.JyLog;

import java.util.Map;

import org.json.JSONObject;

public class SDKkkuuAdapter extends BaseAdapter{
	
	/**
	 * Set to true before KKUUSDKHelper.initSDK is called, and never reset, not even by exitKKUU.
	 * It only records that initKKUUSDK ran.
	 */
	private boolean isInitKkuuSuccess = false;

	public SDKkkuuAdapter(){
	}
	
	@Override
	public void initSDK(Activity activity) {
		initKKUUSDK(activity, this);	
	}
	
	@Override
	public void login(Activity activity) {
		if(isInitKkuuSuccess){
			loginKKUU(activity);
		}
	}
	
	@Override
	public void logout(Activity activity) {
		if(isInitKkuuSuccess){
			logoutKKUU(FsLocalSaveHelper.getInstance().getFsListener(), false);
			// The auto-login flag is cleared even when logoutKKUU reported nothing to the
			// listener.
			setIsAutologinTag(activity, false);
		}
	}
	
	@Override
	public void exit(Activity activity) {
		if(isInitKkuuSuccess){
			exitKKUU();
		}
	}
	
	@Override
	public void showFloatView(final Activity context, boolean isShow) {
		if(isInitKkuuSuccess){
			createFloatView(context,isShow);
		}
	}

	/**
	 * The adapter is stored first so the KKUU helpers can reach it when reporting back. The
	 * application context, not the activity, is what gets stored.
	 */
	public void initKKUUSDK(Activity context, BaseAdapter adapter) {
		// 预保存adapter，供kkuu适配器使用
		KKUULocalSaveHelper.getInstance().setAdapterHelper(adapter);
		
		// 保存应用上下文
		KKUULocalSaveHelper.getInstance().setContext(context.getApplicationContext());
		initGameParams(context);
		isInitKkuuSuccess = true;
		
		KKUUSDKHelper.initSDK(context, new JyInitSDKCallback(){

			@Override
			public void initCallback() {
				afterInitSDK();
			}
			
		});
	}
	
	private void initGameParams(Activity activity) {
		KKUUGameParams kkuuGameParams = new KKUUGameParams();
		kkuuGameParams.setIpAddress(KKUUGameUtil.getIpAddress(activity));
		kkuuGameParams.setJyHardwareId(KKUUGameUtil.getHardwareId(activity));
		kkuuGameParams.setJyPhoneInfo(KKUUGameUtil.getPhoneInfo());
		kkuuGameParams.setServerId("0");
		KKUULocalSaveHelper.getInstance().setKkuuGameParams(kkuuGameParams);
	}
	
	private void createFloatView(Activity context, boolean isShow) {
		JyLog.i("createFloatView");
		KKUUFloatView.getInstance().jyCreateFloatView(context);
		// The values 0 and 0.7 are passed as they stand. The view is created on every call before
		// it is shown or hidden.
		KKUUFloatView.getInstance().jyShowFloatView(0, 0.7, isShow);
	}

	/**
	 * The login state is moved to 1004 and success reported through BaseAdapter.afterLogoutSDK,
	 * which also sets the logout state HLSDK.login checks, only when the stored state equals 10001.
	 * Otherwise the call is only logged and the listener hears nothing.
	 */
	private void logoutKKUU(SDKListener callbackListener, boolean showExitButton) {
		KKUULocalSaveHelper.getInstance().setShowExitBt(showExitButton);
		//客户终端用户登出
		if(null != callbackListener) {
			if(KKUULocalSaveHelper.getInstance().getLoginState() == 10001){
				KKUULocalSaveHelper.getInstance().setLoginState(1004);
				afterLogoutSDK();
			} else {
				JyLog.e("logout 暂未登录不可使用退出账号");
			}
		} else {
			JyLog.e("logoutJyCallbackListener not set");
		}
	}
	
	private void loginKKUU(Activity context) {
		KKUUSDKHelper.loginKKUUSDK(context);
	}
	
	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {	
		JyApiManager.getInstance().callUpdateRoleInfo(activity, gameRoleInfo, new IApiCallback(){

			@Override
			public void onApiCallback(Map<String, Object> result) {
				// A null result counts as failure and is only logged. Either way nothing reaches
				// the game's listener.
				try {
					if (result != null) {
						JyLog.i("上传游戏角色数据成功");
					} else {
						JyLog.i("上传游戏角色数据失败");
					}
				} catch (Exception e) {
					JyLog.e(e.getMessage(), e);
				}			
			}
		});
	}

	/**
	 * Local KKUU state is released before the platform exit, and the game is told through
	 * afterExitSDK immediately afterwards.
	 */
	private void exitKKUU() {
		KKUULocalSaveHelper.getInstance().releaseInstance();
		KKUUSDKHelper.exitKKUU();
		afterExitSDK();
	}
	
	/**
	 * HLSDK.pay never reaches this, since it opens GooglePaymentManager instead. A direct call
	 * always reports failure with code -1.
	 */
	@Override
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject paramJson) {
		//KKUU平台没有自有的sdk支付系统，直接回调支付失败
		JyLog.e("程式錯誤，請聯繫GM，KKUU平臺沒有自己獨立SDK支付系統");
		afterPaySDKFailed(-1,"程式錯誤，請聯繫GM，KKUU平臺沒有自己獨立SDK支付系統");
	}
	
	@Override
	public void showNotice(final Activity context) {
		JyNoticeActivity.showNoticeView(context);
	}
	
	@Override
	public boolean isShowExitDialog() {
		return false;
	}
	
	private void setIsAutologinTag(Context context,boolean isAutoLogin){
		// commit writes synchronously and blocks the calling thread until the preference is saved.
		SharedPreferences prefs = context.getSharedPreferences("jy_kkuu_sdk_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("is_auto_login", isAutoLogin);
		ed.commit();
	}
	
}
