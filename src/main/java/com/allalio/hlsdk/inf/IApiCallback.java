package com.allalio.hlsdk.inf;

import java.util.Map;

/**
 * Shared callback for API results; result may be null.
 */
public interface IApiCallback {
	
	/**
	 * 通用的接口回调
	 * @param result          包含code(int类型), msg(String类型), data(返回报文的json字符串)
	 */
	public void onApiCallback(Map<String, Object> result);
	
}
