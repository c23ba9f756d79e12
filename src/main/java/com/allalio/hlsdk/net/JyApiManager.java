/*
 * Builds and sends the SDK's server requests: two payment-parameter requests, role reporting,
 * activation reporting, and three payment verifications. Each request method reads stored login,
 * channel and listener state from FsLocalSaveHelper, then passes JyNetWorker.requestData an
 * anonymous JyNetRequestCallback. That callback's getDataJson fills the request body from the
 * InitParams it receives, and its three callbacks handle the OK and Cancel choices after a network
 * error and the server's state-coded reply. The two payment-request methods share the static
 * IS_AGAIN_REQUEST flag, which is set on entry and cleared on each early return and in each
 * callback, so a call made while another is pending is silently dropped. All request methods
 * except callLiMaoPayRequest call themselves again from the network-error OK callback to resend
 * the same request.
 */
package com.allalio.hlsdk.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.allalio.hlsdk.entity.ChannelParams;
import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.GooglePayParams;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.entity.MycardParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.entity.PaypalParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.inf.JyNetRequestCallback;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.util.FsStatUtil;
import com.allalio.hlsdk.util.JyJsonObject;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Singleton with no instance fields: the request flag and the two tip strings are static, so every
 * caller shares them regardless of which instance it holds.
 */
public class JyApiManager {
    // 单例
    private static JyApiManager instance = new JyApiManager();
    /**
     * Name of a string resource, not display text; getStringRes resolves it in the host app's
     * package. The result is passed as the second constructor argument of the callbacks for
     * payment requests and verifications, while role and activation reporting use the constructor
     * without it.
     */
    private static String TIP_PAY = "is_requesting";
    /**
     * Message passed to SDKListener.onPayFailed when a payment request ends after a network error;
     * callLiMaoPayRequest uses it for both the OK and the Cancel choice, and callPayRequest only
     * for Cancel.
     */
    private static String TIP_NETWORK_ERR_CANCEL="調用SDK的API函數發生網絡錯誤";

    /**
     * Returns the instance created when the class loads; the null check creates a new one only if
     * the field has been cleared.
     */
    public static JyApiManager getInstance() {
        if (instance == null) {
            instance = new JyApiManager();
        }
        return instance;
    }

    /**
     * 支付请求进行中的标记，防止重复请求
     */
    private static int IS_AGAIN_REQUEST = 0;

    /**
     * 利茂获取支付参数接口
     *
     * @param context                 Activity
     * @param payParams               PayParams
     * @param gameRoleInfo            GameRoleInfo
     * @param apiPayRequestCallback   IApiCallback
     */
    public void callLiMaoPayRequest(final Activity context, final PayParams payParams,
                                    final GameRoleInfo gameRoleInfo, final IApiCallback apiPayRequestCallback) {
        // 防止在多个方法中同时调用callPayRequest方法，导致短时间内有两次调用。
        if (IS_AGAIN_REQUEST == 0) {
            // The flag is raised before validation, so each return below must lower it again;
            // otherwise every later payment request would be ignored, because only the network
            // callbacks would clear it.
            IS_AGAIN_REQUEST = 1;

            // A null payParams is only logged: no tip is shown and the SDK listener is not told,
            // so the caller gets no callback at all.
            if (payParams == null) {
                JyLog.e("未设置获取支付参数所需数据，请检查所传递的参数");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            // Only negative amounts are rejected; an amount of 0 passes and is sent. For example,
            // -1 shows the tip and returns with the flag cleared.
            if (payParams.getPayMoney() < 0) {
                JyUtil.showTip(context, "充值金額不能小於0");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            // TextUtils.isEmpty treats both null and "" as not logged in; in that case a tip is
            // shown, the flag is cleared, and nothing is sent.
            final String accountId = FsLocalSaveHelper.getInstance().getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                JyUtil.showTip(context, "暫未登入不可使用充值功能");
                JyLog.e("未获取登录数据，请确认是否已经登录");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            // The listener, channel parameters and payment extras are fetched once, at call time,
            // and the anonymous callback below uses these same references when it builds the body
            // and reports results.
            final SDKListener fsListener = FsLocalSaveHelper.getInstance()
                    .getFsListener();
            final ChannelParams chanParams = FsLocalSaveHelper.getInstance()
                    .getChannelParams();
            // May be null or empty; either way the fs_pay_exts field is left out of the request
            // body.
            final Map<String, String> fsPayExts = FsLocalSaveHelper
                    .getInstance().getFsPayExts();
            // The endpoint is passed both to requestData and to the callback constructor. The
            // trailing 108 is handed to requestData as is; callPayRequest passes the same value.
            JyNetWorker.requestData("https://sdk.payhub.example/api/android/payExchange.do",
                    new JyNetRequestCallback(context, getStringRes(TIP_PAY,context),
                            "https://sdk.payhub.example/api/android/payExchange.do") {
                        @Override
                        public JyJsonObject getDataJson(InitParams initParams)
                                throws JSONException {
                            // getDataJson receives InitParams from the request machinery; only its
                            // app_id is read here, and the rest of the body comes from the values
                            // captured above.
                            JyJsonObject dataJson = new JyJsonObject();
                            dataJson.put("req_time", JyUtil.now());
                            dataJson.put("app_id", initParams.app_id);
                            // The field named language carries the default locale's country code,
                            // not its language code: for a zh_TW locale getCountry() gives "TW".
                            dataJson.put("language", Locale.getDefault()
                                    .getCountry());
                            dataJson.put("account_id", accountId);
                            // gameRoleInfo is dereferenced without a check, so a null role makes
                            // body construction throw a NullPointerException instead of sending a
                            // request.
                            dataJson.put("role_id", gameRoleInfo.getRoleID());
                            dataJson.put("role_name",
                                    gameRoleInfo.getRoleName());
                            dataJson.put("role_level",
                                    gameRoleInfo.getRoleLevel());
                            dataJson.put("vip_level",
                                    gameRoleInfo.getVipLevel());
                            dataJson.put("coin_num",
                                    gameRoleInfo.getCoinNum());
                            dataJson.put("server_id",
                                    gameRoleInfo.getServerID());
                            dataJson.put("server_name",
                                    gameRoleInfo.getServerName());
                            // getFsPayExtsJson returns a String, so the extras are nested as JSON
                            // text rather than as an object. For example, a map {k=v} is sent as
                            // the string value {"k":"v"}.
                            if (fsPayExts != null && fsPayExts.size() > 0) {
                                dataJson.put("fs_pay_exts",
                                        getFsPayExtsJson(fsPayExts));
                            }

                            dataJson.put("pay_money", payParams.getPayMoney());
                            dataJson.put("goods_id", payParams.getGoodsId());
                            dataJson.put("goods_name",
                                    payParams.getGoodsName());
                            dataJson.put("goods_desc",
                                    payParams.getGoodsDesc());
                            dataJson.put("goods_count",
                                    payParams.getGoodsCount());
                            dataJson.put("exchange_gold_rate", payParams.getExchangeGoldRate());
                            dataJson.put("cp_order_id",
                                    payParams.getCpOrderId());
                            dataJson.put("cp_notify_url",
                                    payParams.getCpNotifyUrl());
                            dataJson.put("cp_ext", payParams.getCpExt());
                            // enc_type is always the literal "AES", whatever the payment type.
                            dataJson.put("enc_type", "AES");

                            dataJson.put("pay_type", payParams.getPayType());
                            // chanParams is read without a null check, so channel parameters must
                            // be stored in FsLocalSaveHelper before any payment request is made.
                            dataJson.put("channel_id", chanParams.getChannelID());
                            dataJson.put("tgy_uid", chanParams.getTgyUid());
                            dataJson.put("channel_sign",
                                    chanParams.getChannelSign());
                            dataJson.put("fac_no",
                                    FsStatUtil.getFacNo(context));
                            dataJson.put("devc_info",
                                    FsStatUtil.getDeviceInfo());
                            dataJson.put("client_ip",
                                    FsStatUtil.getIpAddress(context));
                            dataJson.put("app_name",
                                    FsStatUtil.getAppName(context));
                            dataJson.put("pkg_name",
                                    FsStatUtil.getPackageName(context));
                            dataJson.put("pkg_ver",
                                    FsStatUtil.getPackageVersion(context));
                            Log.d("dataJson", dataJson.toString());
                            return dataJson;
                        }

                        @Override
                        public void onNetworkErrOkCallback() {
                            // Unlike callPayRequest, choosing OK after a network error does not
                            // resend; it ends the request exactly like Cancel, with failure codes
                            // 3 and 3 and the network-error message.
                            IS_AGAIN_REQUEST = 0;
                            if (fsListener != null) {
                                fsListener.onPayFailed(
                                        3,
                                        3,
                                        TIP_NETWORK_ERR_CANCEL);
                            }
                        }

                        @Override
                        public void onNetworkErrCancelCallback() {
                            IS_AGAIN_REQUEST = 0;
                            if (fsListener != null) {
                                fsListener.onPayFailed(
                                        3,
                                        3,
                                        TIP_NETWORK_ERR_CANCEL);
                            }
                        }

                        @Override
                        public void onApiRequestCallback(int state, String stateInfo,
                                                         Map<String, Object> resultMap) {
                            // The flag is cleared before the result is delivered, so code running
                            // inside the caller's callback or the listener can start a new payment
                            // request without being dropped.
                            IS_AGAIN_REQUEST = 0;
                            // Only state 0 reaches apiPayRequestCallback, which is not
                            // null-checked here; any other state goes to the listener as
                            // onPayFailed(3, state, stateInfo), and is lost if no listener is
                            // stored.
                            if (state == 0) {
                                apiPayRequestCallback.onApiCallback(resultMap);
                            } else {
                                if (fsListener != null) {
                                    fsListener.onPayFailed(
                                            3, state,
                                            stateInfo);
                                }
                            }
                        }
                    }, 108);
        }
    }


    /**
     * 获取支付参数接口
     *
     * @param context                 Activity
     * @param payParams               PayParams
     * @param gameRoleInfo            GameRoleInfo
     * @param apiPayRequestCallback   IApiCallback
     */
    public void callPayRequest(final Activity context, final PayParams payParams,
                               final GameRoleInfo gameRoleInfo, final IApiCallback apiPayRequestCallback) {
        // 防止在多个方法中同时调用callPayRequest方法，导致短时间内有两次调用。
        if (IS_AGAIN_REQUEST == 0) {
            // Same guard as callLiMaoPayRequest, and the flag is the same static field, so a
            // pending request from either payment method blocks both of them.
            IS_AGAIN_REQUEST = 1;

            if (payParams == null) {
                JyLog.e("未设置获取支付参数所需数据，请检查所传递的参数");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            if (payParams.getPayMoney() < 0) {
                JyUtil.showTip(context, "充值金額不能小於0");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            final String accountId = FsLocalSaveHelper.getInstance().getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                JyUtil.showTip(context, "暫未登入不可使用充值功能");
                JyLog.e("未获取登录数据，请确认是否已经登录");
                IS_AGAIN_REQUEST = 0;
                return;
            }

            final SDKListener fsListener = FsLocalSaveHelper.getInstance()
                    .getFsListener();
            final ChannelParams chanParams = FsLocalSaveHelper.getInstance()
                    .getChannelParams();
            final Map<String, String> fsPayExts = FsLocalSaveHelper
                    .getInstance().getFsPayExts();

            // The request body built below matches callLiMaoPayRequest field for field; only the
            // endpoint and the error and result handling differ.
            JyNetWorker.requestData("https://sdk.payhub.example/api/android/payRequest.do",
                    new JyNetRequestCallback(context, getStringRes(TIP_PAY,context),
                            "https://sdk.payhub.example/api/android/payRequest.do") {
                        @Override
                        public JyJsonObject getDataJson(InitParams initParams)
                                throws JSONException {
                            JyJsonObject dataJson = new JyJsonObject();
                            dataJson.put("req_time", JyUtil.now());
                            dataJson.put("app_id", initParams.app_id);
                            dataJson.put("language", Locale.getDefault()
                                    .getCountry());
                            dataJson.put("account_id", accountId);
                            dataJson.put("role_id", gameRoleInfo.getRoleID());
                            dataJson.put("role_name",
                                    gameRoleInfo.getRoleName());
                            dataJson.put("role_level",
                                    gameRoleInfo.getRoleLevel());
                            dataJson.put("vip_level",
                                    gameRoleInfo.getVipLevel());
                            dataJson.put("coin_num",
                                    gameRoleInfo.getCoinNum());
                            dataJson.put("server_id",
                                    gameRoleInfo.getServerID());
                            dataJson.put("server_name",
                                    gameRoleInfo.getServerName());
                            if (fsPayExts != null && fsPayExts.size() > 0) {
                                dataJson.put("fs_pay_exts",
                                        getFsPayExtsJson(fsPayExts));
                            }

                            dataJson.put("pay_money", payParams.getPayMoney());
                            dataJson.put("goods_id", payParams.getGoodsId());
                            dataJson.put("goods_name",
                                    payParams.getGoodsName());
                            dataJson.put("goods_desc",
                                    payParams.getGoodsDesc());
                            dataJson.put("goods_count",
                                    payParams.getGoodsCount());
                            dataJson.put("exchange_gold_rate", payParams.getExchangeGoldRate());
                            dataJson.put("cp_order_id",
                                    payParams.getCpOrderId());
                            dataJson.put("cp_notify_url",
                                    payParams.getCpNotifyUrl());
                            dataJson.put("cp_ext", payParams.getCpExt());
                            dataJson.put("enc_type", "AES");

                            dataJson.put("pay_type", payParams.getPayType());
                            dataJson.put("channel_id", chanParams.getChannelID());
                            dataJson.put("tgy_uid", chanParams.getTgyUid());
                            dataJson.put("channel_sign",
                                    chanParams.getChannelSign());
                            dataJson.put("fac_no",
                                    FsStatUtil.getFacNo(context));
                            dataJson.put("devc_info",
                                    FsStatUtil.getDeviceInfo());
                            dataJson.put("client_ip",
                                    FsStatUtil.getIpAddress(context));
                            dataJson.put("app_name",
                                    FsStatUtil.getAppName(context));
                            dataJson.put("pkg_name",
                                    FsStatUtil.getPackageName(context));
                            dataJson.put("pkg_ver",
                                    FsStatUtil.getPackageVersion(context));
                            Log.d("dataJson", dataJson.toString());
                            return dataJson;
                        }

                        @Override
                        public void onNetworkErrOkCallback() {
                            // The flag must be lowered before the recursive call, otherwise the
                            // re-entered guard would still see 1 and drop the retry. The retry
                            // rereads login, listener, channel and extras from FsLocalSaveHelper.
                            IS_AGAIN_REQUEST = 0;
                            callPayRequest(context, payParams, gameRoleInfo, apiPayRequestCallback);
                        }

                        @Override
                        public void onNetworkErrCancelCallback() {
                            IS_AGAIN_REQUEST = 0;
                            if (fsListener != null) {
                                fsListener.onPayFailed(
                                        3,
                                        3,
                                        TIP_NETWORK_ERR_CANCEL);
                            }
                        }

                        @Override
                        public void onApiRequestCallback(int state, String stateInfo,
                                                         Map<String, Object> resultMap) {
                            IS_AGAIN_REQUEST = 0;
                            // States 0 and 1 both deliver resultMap to the caller, which must then
                            // examine the map itself; any other state, such as 2, becomes
                            // onPayFailed(3, 2, stateInfo).
                            if (state == 0) {
                                apiPayRequestCallback.onApiCallback(resultMap);
                            } else  if (state == 1){
                                apiPayRequestCallback.onApiCallback(resultMap);
                            }else {
                                if (fsListener != null) {
                                    fsListener.onPayFailed(
                                            3, state,
                                            stateInfo);
                                }
                            }
                        }
                    }, 108);
        }
    }


    /**
     * 上报角色信息
     *
     * @param context           Activity
     * @param roleInfo          GameRoleInfo
     * @param roleInfoCallback  IApiCallback com/allalio/hlsdk/inf/IApiCallback
     */
    public void callUpdateRoleInfo(final Activity context, final GameRoleInfo roleInfo, final IApiCallback roleInfoCallback) {


        // Role reporting has no duplicate-request guard; without a stored account it only logs,
        // and roleInfoCallback is never called.
        final String accountId = FsLocalSaveHelper.getInstance().getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            JyLog.e("未获取登录数据，请确认是否已经登录");
            return;
        }

        // Uses the constructor without the resource-based tip text, unlike the payment calls; the
        // trailing 119 is passed to requestData unchanged.
        JyNetWorker.requestData("https://sdk.payhub.example/api/android/updateRole.do",
                new JyNetRequestCallback(context,
                        "https://sdk.payhub.example/api/android/updateRole.do") {

                    @Override
                    public JyJsonObject getDataJson(InitParams initParams)
                            throws JSONException {
                        JyJsonObject dataJson = new JyJsonObject();
                        // data_type comes first from roleInfo, which must be non-null; family_id,
                        // role_category_id and create_time are sent here but not in the payment
                        // bodies.
                        dataJson.put("data_type", roleInfo.getDataType());
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("language", Locale.getDefault()
                                .getCountry());
                        dataJson.put("app_id", initParams.app_id);
                        dataJson.put("role_id", roleInfo.getRoleID());
                        dataJson.put("server_id", roleInfo.getServerID());
                        dataJson.put("account_id", accountId);
                        dataJson.put("role_name", roleInfo.getRoleName());
                        dataJson.put("role_level", roleInfo.getRoleLevel());
                        dataJson.put("vip_level", roleInfo.getVipLevel());
                        dataJson.put("family_id", roleInfo.getFamilyId());
                        dataJson.put("role_category_id", roleInfo.getRoleCategoryId());
                        dataJson.put("create_time", roleInfo.getCreateRoleTime());
                        return dataJson;
                    }

                    // After a network error on the role update, "OK" sends the role data again.
                    @Override
                    public void onNetworkErrOkCallback() {
                        callUpdateRoleInfo(context, roleInfo, roleInfoCallback);
                    }

                    @Override
                    public void onNetworkErrCancelCallback() {
                        // Choosing Cancel only writes a log line; roleInfoCallback is not called,
                        // so callers get no signal that the report failed.
                        JyLog.e(("发送激活数据 网络异常"));
                    }

                    @Override
                    public void onApiRequestCallback(int state, String stateInfo,
                                                     Map<String, Object> resultMap) {
                        // Only state 0 calls back, and here the callback may be null; any other
                        // state is only logged, with the same text as the network-error case.
                        if (state == 0) {
                            JyLog.d("activate" + resultMap.toString());
                            if (null != roleInfoCallback) {
                                roleInfoCallback.onApiCallback(resultMap);
                            }
                        } else {
                            JyLog.e(("发送激活数据 网络异常"));
                        }
                    }
                },119);
    }


    /**
     * 上报激活信息
     *
     * @param context
     * @param activationCallback
     */
    public void sendActivationInfo(final Activity context, final IApiCallback activationCallback) {

        // Activation needs no login: there is no account check, and only channel, device and
        // package data are sent.
        final ChannelParams chanParams = FsLocalSaveHelper.getInstance()
                .getChannelParams();

        JyNetWorker.requestData("https://sdk.payhub.example/api/android/activate.do",
                new JyNetRequestCallback(context,
                        "https://sdk.payhub.example/api/android/activate.do") {

                    @Override
                    public JyJsonObject getDataJson(InitParams initParams)
                            throws JSONException {
                        JyJsonObject dataJson = new JyJsonObject();
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("app_id", initParams.app_id);
                        dataJson.put("language", Locale.getDefault()
                                .getCountry());
                        dataJson.put("fac_no",
                                FsStatUtil.getFacNo(context));
                        dataJson.put("pkg_name",
                                FsStatUtil.getPackageName(context));
                        dataJson.put("channel_id", chanParams.getChannelID());
                        dataJson.put("tgy_uid", chanParams.getTgyUid());
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());
                        dataJson.put("devc_info",
                                FsStatUtil.getDeviceInfo());
                        // The device identifier is taken from FsStatUtil.getPhoneIMEI and sent
                        // with the OS version from FsStatUtil.getSysVersion.
                        dataJson.put("imei", FsStatUtil.getPhoneIMEI(context));
                        dataJson.put("os_ver", FsStatUtil.getSysVersion());
                        return dataJson;
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // Each OK choice after a network error resends the activation again; this
                        // method sets no limit on the number of retries.
                        sendActivationInfo(context, activationCallback);
                    }

                    @Override
                    public void onNetworkErrCancelCallback() {
                        // On Cancel the user sees a short toast and a log line; activationCallback
                        // is not invoked.
                        Toast.makeText(context, "发送激活数据 网络异常", Toast.LENGTH_SHORT).show();
                        JyLog.e(("发送激活数据 网络异常"));
                    }

                    @Override
                    public void onApiRequestCallback(int state, String stateInfo,
                                                     Map<String, Object> resultMap) {
                        // Only state 0 calls back, and a null activationCallback is allowed; any
                        // other state shows the toast and logs, without telling the caller.
                        if (state == 0) {
                            JyLog.d("activate" + resultMap.toString());
                            if (null != activationCallback) {
                                activationCallback.onApiCallback(resultMap);
                            }
                        } else {
                            JyLog.e(("發送啟動數據 網絡异常"));
                            Toast.makeText(context, "发送激活数据 网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                },111);
    }

    /**
     * 支付其他参数，需检查空值及字符串
     *
     * @return String
     */
    private String getFsPayExtsJson(Map<String, String> payExts) {
        // Copies each map entry into a JSON object and returns its text. If put throws for one
        // key, the loop stops, keys already copied are kept, and the partial object is still
        // returned.
        JyJsonObject dataJson = new JyJsonObject();
        try {
            Set<String> keys = payExts.keySet();
            for (String key : keys) {
                dataJson.put(key, payExts.get(key));
            }

        } catch (JSONException e) {
            JyLog.e("getFsPayExtArgsJson," + e.getMessage(), e);
        }
        // An empty map gives "{}", but the callers skip this method when the map is empty.
        return dataJson.toString();
    }



    /**
     * 上报PAYPAL验证信息
     *
     * @param context
     * @param verificationCallback
     */
    public void verificationPaypal(final Activity context,final PaypalParams paypalParams,
                                   final IApiCallback verificationCallback) {
        // The verification calls use the payment tip text but have no duplicate-request guard, so
        // calling one again while a request is pending sends a second request.
        JyNetWorker.requestData("https://sdk.payhub.example/api/android/paypalVerification.do",
                new JyNetRequestCallback(context, getStringRes(TIP_PAY,context),
                        "https://sdk.payhub.example/api/android/paypalVerification.do") {

                    @Override
                    public JyJsonObject getDataJson(InitParams initParams)
                            throws JSONException {
                        JyJsonObject dataJson = new JyJsonObject();
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("app_id", initParams.app_id);
                        dataJson.put("language", Locale.getDefault().getCountry());
                        dataJson.put("nonce", paypalParams.getNonce());
                        dataJson.put("order_id", paypalParams.getOrder_id());
                        // Only nonce, order id and amount are taken from paypalParams; no account
                        // or role data is sent.
                        dataJson.put("cp_money", paypalParams.getCp_money());

                        Log.d("dataJson", dataJson.toString());
                        return dataJson;
                    }

                    // The "OK" choice resends the PayPal verification, as the MyCard and Google
                    // Pay verifications do.
                    @Override
                    public void onNetworkErrOkCallback() {
                        verificationPaypal(context, paypalParams, verificationCallback);
                    }

                    @Override
                    public void onNetworkErrCancelCallback() {
                        Toast.makeText(context, "驗證支付失敗 网络异常", Toast.LENGTH_SHORT).show();
                        JyLog.e(("驗證支付失敗 网络异常"));
                    }

                    @Override
                    public void onApiRequestCallback(int state, String stateInfo,
                                                     Map<String, Object> resultMap) {
                        // resultMap is read before the state check, so the reply map is used for
                        // every state, not only for success.
                        JyLog.d("activate" + resultMap.toString());
                        if (state == 0) {
                            JyLog.d("activate" + resultMap.toString());
                            if (null != verificationCallback) {
                                verificationCallback.onApiCallback(resultMap);
                            }
                        } else {
                            // On a non-zero state the caller is not called back; the user sees
                            // only a fixed toast.
                            JyLog.e("驗證支付失敗，请稍后再试!");
                            Toast.makeText(context, "驗證支付失敗，请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 125);
    }

    /**
     * 上报MYCARD验证信息
     *
     * @param context
     * @param verificationCallback
     */
    public void verificationMycard(final Activity context, final MycardParams mycardParams,
                                   final IApiCallback verificationCallback) {
        // The trailing 126 is passed to requestData unchanged; the three verification methods pass
        // 125, 126 and 127.
        JyNetWorker.requestData("https://sdk.payhub.example/api/mycard/myCardCardPay.do",
                new JyNetRequestCallback(context, getStringRes(TIP_PAY,context),
                        "https://sdk.payhub.example/api/mycard/myCardCardPay.do") {

                    @Override
                    public JyJsonObject getDataJson(InitParams initParams)
                            throws JSONException {
                        JyJsonObject dataJson = new JyJsonObject();
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("app_id", initParams.app_id);
                        dataJson.put("language", Locale.getDefault().getCountry());
                        dataJson.put("AuthCode", mycardParams.getAuthCode());
                        dataJson.put("CardID", mycardParams.getCardID());
                        // The card ID and card password from mycardParams go into the request body
                        // as plain fields.
                        dataJson.put("CardPW", mycardParams.getCardPW());

                        return dataJson;
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        verificationMycard(context, mycardParams, verificationCallback);
                    }

                    @Override
                    public void onNetworkErrCancelCallback() {
                        Toast.makeText(context, "驗證支付失敗 网络异常", Toast.LENGTH_SHORT).show();
                        JyLog.e(("驗證支付失敗 网络异常"));
                    }

                    @Override
                    public void onApiRequestCallback(int state, String stateInfo,
                                                     Map<String, Object> resultMap) {
                        JyLog.d("activate" + resultMap.toString());
                        if (state == 0) {
                            JyLog.d("activate" + resultMap.toString());
                            if (null != verificationCallback) {
                                verificationCallback.onApiCallback(resultMap);
                            }
                        } else {
                            JyLog.e("驗證支付失敗，请稍后再试!");
                            // Unlike the PayPal and Google Pay verifications, the failure toast
                            // shows the server's msg entry from resultMap rather than a fixed
                            // message.
                            Toast.makeText(context, resultMap.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 126);
    }

    /**
     * 上报GooglePay验证信息
     *
     * @param context
     * @param verificationCallback
     */
    public void verificationGooglePay(final Activity context,final GooglePayParams googlePayParams,
                                      final IApiCallback verificationCallback) {
        // Sends the product id, purchase token, package name, the SDK's own bill number and the
        // total fee for the server to check.
        JyNetWorker.requestData("https://sdk.payhub.example/api/android/googlepayVerification.do",
                new JyNetRequestCallback(context, getStringRes(TIP_PAY,context),
                        "https://sdk.payhub.example/api/android/googlepayVerification.do") {

                    @Override
                    public JyJsonObject getDataJson(InitParams initParams)
                            throws JSONException {
                        JyJsonObject dataJson = new JyJsonObject();
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("app_id", initParams.app_id);
                        dataJson.put("language", Locale.getDefault().getCountry());
                        dataJson.put("product_id", googlePayParams.getProductId());
                        dataJson.put("purchase_token", googlePayParams.getPurchaseToken());
                        dataJson.put("package_name", googlePayParams.getPackageName());
                        dataJson.put("hl_bill_no", googlePayParams.getHlBillNo());
                        dataJson.put("total_fee", googlePayParams.getTotalFee());
                        Log.d("dataJson", dataJson.toString());
                        return dataJson;
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // OK resends the same googlePayParams, rebuilding the body with a new
                        // req_time.
                        verificationGooglePay(context, googlePayParams, verificationCallback);
                    }

                    @Override
                    public void onNetworkErrCancelCallback() {
                        Toast.makeText(context, "驗證支付失敗 网络异常", Toast.LENGTH_SHORT).show();
                        JyLog.e(("驗證支付失敗 网络异常"));
                    }

                    @Override
                    public void onApiRequestCallback(int state, String stateInfo,
                                                     Map<String, Object> resultMap) {
                        JyLog.d("activate" + resultMap.toString());
                        if (state == 0) {
                            JyLog.d("activate" + resultMap.toString());
                            if (null != verificationCallback) {
                                verificationCallback.onApiCallback(resultMap);
                            }
                        } else {
                            JyLog.e("驗證支付失敗，请稍后再试!");
                            Toast.makeText(context, "驗證支付失敗，请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 127);
    }

    /**
     * Resolves a string resource by name in the host app's package. For example, TIP_PAY looks up
     * R.string.is_requesting; if the name is not found, getIdentifier returns 0 and getString
     * throws Resources.NotFoundException.
     */
    public String getStringRes(String stringName, Context context) {
        int resid = context.getResources().getIdentifier(stringName,
                "string", context.getPackageName());
        return context.getString(resid);
    }
}
