/*
 * Callback interface with one hook that runs when SDK initialization finishes.
 */
package com.allalio.hlsdk.sdks.kkuusdk.inf;

public interface JyInitSDKCallback {
	/**
	 * Sdk 初始完成的回调接口
	 */
	public void initCallback();
}
