/*
 * Callback contract through which the SDK reports the outcomes of initialization, login, logout,
 * exit, payment and extension calls; each failure callback carries a reason, a sub-reason and a
 * text description.
 */
package com.allalio.hlsdk.listener;

import com.allalio.hlsdk.entity.LoginInfo;

public interface SDKListener {
    void onLoginSuccess(LoginInfo loginInfo);
    void onLoginFailed(
            int reason,
            int subReason,
            String desc
    );
    void onLogoutSuccess();
    void onLogoutFailed(
            int reason,
            int subReason,
            String desc
    );
    void onExitSuccess();
    /**
     * Payment success passes no data, unlike onPayFailed.
     */
    void onPaySuccess();
    void onPayFailed(
            int reason,
            int subReason,
            String desc
    );
    // 初始化成功回调
    void onInitSuccess();
    // 初始化失败回调
    void onInitFailed(
            int reason,
            int subReason,
            String desc
    );
    /**
     * 扩展借口回调
     * @param code 接口code
     * @param msg 回调信息
     */
    void onExtendResult(int code,String msg);
}
