/*
 * Lifecycle hooks a channel SDK receives from the game's Activity, following the Activity
 * callbacks from creation through destruction, plus restart, saved state, activity results, new
 * intents, configuration changes and the back key.
 */
package com.allalio.hlsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道Activity接口回调监听
 */
public interface IFusionActivitySDK {

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onSaveInstanceState(Bundle outState);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public void onNewIntent(Intent intent);

	public void onRestart(Activity activity);

	public void onConfigurationChanged(Configuration newConfig);

	public void onBackPressed();

}
