/*
 * Receives the raw outcome of a network request: its type, whether the transport succeeded, and
 * the response text.
 */
package com.allalio.hlsdk.inf;

public interface INetRequestCallback  {

	/**
	 * 返回处理结果
	 * 
	 * @return 是否拦截结果回调
	 */
	public boolean onRequestCallback(int requestType, boolean isSuccess, String result);
}
