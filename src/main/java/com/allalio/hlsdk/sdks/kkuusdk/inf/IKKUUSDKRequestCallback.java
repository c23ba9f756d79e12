package com.allalio.hlsdk.sdks.kkuusdk.inf;

import java.util.Map;

/**
 * Sdk 请求结果回调接口
 */
public interface IKKUUSDKRequestCallback {
	/**
	 * KKUU SDK操作结果回调
	 * @param paramsMap
	 * 							结果参数Map
	 */
	public void onKKUUSDKRequestCallback(Map<String, Object> paramsMap);
}
