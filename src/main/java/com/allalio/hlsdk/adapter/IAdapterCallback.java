/*
 * A no-argument hook that runs once a login result has reached the listener.
 */
package com.allalio.hlsdk.adapter;

public interface IAdapterCallback {
	//空回调,操作完成后回调
	public void onCallback();
}
