/*
 * Holds one network call's outcome: success flag and returned text.
 */
package com.allalio.hlsdk.net;

public class JyNetResult {
    public boolean isNetworkSucc = false; // 网络返回数据是否成功
    public String resultContent = null; // 网络返回数据
}
