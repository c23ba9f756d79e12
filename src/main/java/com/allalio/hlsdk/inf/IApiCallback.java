package com.allalio.hlsdk.inf;

import java.util.Map;

/**
 * Shared callback for API results; paramMap may be null.
 */
public interface IApiCallback {
	
	/**
	 * 通用的接口回调
	 * @param paramMap          包含code(int类型), msg(String类型), data(返回报文的json字符串)
	 */
	public void onApiCallback(Map<String, Object> paramMap);
	
}
