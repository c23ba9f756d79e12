/*
 * Unity player activity that wires the HLSDK into the app: on creation it stores itself as the
 * shared instance, hands itself to FusionSdkUtils and starts SDK initialization. Its public
 * request methods log the call and forward it to FusionSdkUtils. It relays start, restart, resume,
 * pause, stop, destroy, activity-result, saved-state, new-intent and configuration events to the
 * SDK. The back key is routed into the same exit flow as an explicit exit request.
 */
package com.brilezo.zlftsdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.allalio.hlsdk.HLSDK;
import com.unity3d.player.UnityPlayerActivity;

public class SDKDemoMainActivity extends UnityPlayerActivity {
	/**
	 * Assigned in onCreate, which runs before the lifecycle callbacks that pass it to the SDK.
	 */
	public static SDKDemoMainActivity instance;
	
	public String TGA = "androidSdk";
	
    /**
     * 0 until SDKDemoListener reports a successful init, then 1.
     */
    private int initResult = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TGA, "SDKDemoMainActivity onCreate");
		
		super.onCreate(savedInstanceState);
		
		SDKDemoMainActivity.instance = this;
		
		// Must come before doInitSDK, since SDK init reads the activities stored here.
		FusionSdkUtils.initCreate(SDKDemoMainActivity.instance, SDKDemoMainActivity.instance);
		
		doInitSDK();
	}
	
	private void doInitSDK(){
		FusionSdkUtils.initSDK();
	}

	public int getInitResult() {
		return initResult;
	}

	public void setInitResult(int initResult) {
		this.initResult = initResult;
	}

	public void login(){
		Log.v(TGA, "unity 调用 login");
		FusionSdkUtils.login();
	}
	
	public void logout(){
		Log.v(TGA, "unity 调用 logout");
		FusionSdkUtils.logout();
	}
	
	public void isShowFloat(String msg){
		Log.v(TGA, "unity 调用 isShowFloat 参数：" + msg);
		FusionSdkUtils.showFloatView(msg);
	}
	
	public void submitGameInfo(String msg){
		Log.v(TGA, "unity 调用 submitGameInfo 参数：" + msg);
		FusionSdkUtils.submitGameRoleInfo(msg);
	}
	
	public void pay(String msg){
		Log.v(TGA, "unity 调用 pay 参数：" + msg);
		FusionSdkUtils.pay(msg);
	}
	
	public void exit(){
		Log.v(TGA, "unity 调用 exit");
		FusionSdkUtils.exit();
	}
	
	/**
	 * Returns the OBB directory path only while external storage is mounted; returns null when it
	 * is not mounted or when the lookup throws.
	 */
	public String getExterDir(){
		String obbPath = null;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				//检测sd是否可用
				obbPath = getObbDir().toString();
				Log.d("androidSdk","ObbDir1: " + obbPath);
	        }
		} catch (Exception e) {
			Log.w("androidSdk","getExterDir, err: " + e.getMessage());
		}
		
		return obbPath;
	}
	
	/**
	 * Same lookup without the mount check, so it returns null only when getObbDir or toString
	 * throws.
	 */
	public String getExterDir2(){
		String obbPath = null;
		try {
				obbPath = getObbDir().toString();
				Log.d("androidSdk","ObbDir2: " + obbPath);
		} catch (Exception e) {
			Log.w("androidSdk","getExterDir2, err: " + e.getMessage());
		}
		
		return obbPath;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		HLSDK.getInstance().onStart(instance);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HLSDK.getInstance().onRestart(instance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HLSDK.getInstance().onResume(instance);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HLSDK.getInstance().onPause(instance);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HLSDK.getInstance().onStop(instance);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HLSDK.getInstance().onDestroy(instance);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HLSDK.getInstance().onActivityResult(instance, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		HLSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HLSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consuming the back key here sends it into the SDK-or-dialog exit flow instead of the
			// default back handling.
			FusionSdkUtils.exit();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back behavior of finishing the activity does not run
		// here; only the SDK sees the event.
		HLSDK.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Unlike the other forwards, the SDK is notified before super handles the change.
		HLSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
}
