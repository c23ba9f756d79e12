package com.allalio.hlsdk.entity;

/**
 * Parameters the game passes to HLSDK.init: its app_id and app_key, and switches read by the
 * network and log code.
 */
public class InitParams {
	public String app_id;
	public String app_key;
	/** Shows the developer error tips (network failures, login exceptions) as toasts. */
	public boolean showErrTip = false;
	/** Shows the loading dialog while an API request is in flight. */
	public boolean showLoadingDialog = true;
	/** Lowest JyLog level written: 1 debug, 2 info, 3 warn, 4 error. */
	public int logLevel = 1;
	/** After a network failure: 1 asks OK/Cancel, 2 asks OK only, any other value asks nothing. */
	public int networkErrorReconnectType = 1;

	public InitParams(String app_id, String app_key) {
		this.app_id = app_id;
		this.app_key = app_key;
	}
}
