/*
 * Callback that receives the logged-in account as a LoginInfo.
 */
package com.allalio.hlsdk.inf;

import com.allalio.hlsdk.entity.LoginInfo;

public interface IApiLoginAccountCallback {
	public void onLoginAccountCallback(LoginInfo loginAccount);
}
