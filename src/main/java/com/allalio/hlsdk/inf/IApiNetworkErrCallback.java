/*
 * Receives which button the user pressed in a network error dialog.
 */
package com.allalio.hlsdk.inf;

public interface IApiNetworkErrCallback {
	public void onNetworkErrOkCallback();
	public void onNetworkErrCancelCallback();
}
