package com.allalio.hlsdk.define;

/**
 * Error codes passed as the second argument of the listener's failure callbacks.
 */
public class JySDKStateCode {

	public static final int JYFUSIONSDK_LOGIN_FAIL = 2001;
	public static final int JYFUSIONSDK_LOGIN_CANCEL = 2002;
	public static final int JYSDK_PAY_FAIL = 3001;
}
