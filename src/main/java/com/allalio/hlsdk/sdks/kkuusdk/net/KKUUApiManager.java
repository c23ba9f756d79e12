/*
 * Builds and sends each account and portal request the SDK makes, with one public method per
 * endpoint. Every method hands JyNetWorker.kkuuRequestData a URL, an anonymous
 * KKUUApiRequestCallback and an int code. The callback's handleDataJson fills the request JSON
 * from the InitParams it receives plus the method's captured arguments, and the caller's
 * IKKUUSDKRequestCallback travels inside that callback. Each callback's onNetworkErrOkCallback
 * calls the same public method again with the same arguments, so a retry rebuilds the whole
 * request. Apart from the static tip texts and action strings the class keeps no fields, so calls
 * do not share state.
 */
package com.allalio.hlsdk.sdks.kkuusdk.net;

import android.app.Activity;
import android.util.Log;

import com.allalio.hlsdk.entity.ChannelParams;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.net.JyNetWorker;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.util.FsStatUtil;
import com.allalio.hlsdk.util.JyJsonObject;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Locale;

import org.json.JSONException;

public class KKUUApiManager {

    /**
     * Created when the class loads, so getInstance normally returns it without entering its null
     * branch.
     */
    private static KKUUApiManager instance = new KKUUApiManager() ;
    /**
     * Progress texts passed as the second constructor argument of KKUUApiRequestCallback by the
     * password-change, mobile-binding, password-reset and verify-code calls. Every other method
     * passes its URL in that position instead.
     */
    private static String TIP_MODIFY_ACCOUNT = "正在修改密碼，請稍候....";
    private static String TIP_BIND_MOBILE = "正在綁定手機號碼，請稍候....";
    private static String TIP_FINDBACK_PWD = "正在重置密碼，請稍候....";
    private static String TIP_SENDCODE = "正在獲取驗證碼，請稍候....";

    /**
     * Action strings of the kind the action field carries. callSdkLoginOrRegister and
     * callSdkSendVerifyCode copy their actionType or action argument into the body unchanged, so
     * the string passed decides what the backend is asked to do. These are instance fields, so
     * they are reached through an instance such as getInstance().
     */
    public final String ACTION_LOGIN_TYPE = "login";
    public final String ACTION_REGISTER_TYPE = "new_account";
    public final String ACTION_FIND_PWD_CODE = "find_pwd_code";
    public final String ACTION_BIND_MOBILE_CODE = "bind_mobile_code";


    /**
     * Returns the shared instance built at class load; the null branch creates a new one only if
     * the field is null.
     */
    public static KKUUApiManager getInstance() {
        if (instance == null) {
            instance = new KKUUApiManager();
        }
        return instance;
    }

    /* Sdk 登录接口 */
    public void callSdkLoginOrRegister(final Activity context,
                                       final String accountName,
                                       final String password,
                                       final String actionType,
                                       final IKKUUSDKRequestCallback kkuuRequestCallback){
        // One endpoint serves both login and registration: the caller's actionType goes into the
        // body together with the account name and password. Channel params are read once here,
        // when the method is called, and captured by the callback.
        final String url = "https://api.portal.example/api/android/login.do";
        final ChannelParams chanParams = FsLocalSaveHelper.getInstance().getChannelParams();
        // The trailing 101 is the int code kkuuRequestData receives. The Google and Facebook
        // logins pass the same 101, while every other method here passes its own distinct code.
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    // Called with the InitParams the network layer supplies; it only adds fields
                    // to dataJson. A JSONException from any put is thrown on to the code that
                    // called handleDataJson.
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        dataJson.put("action", actionType);
                        dataJson.put("app_id",
                                initParams.app_id);
                        // Sends the default locale's country code, such as "US", under the key
                        // language, not a language code. Every method in this class does the same.
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        // channel_id, tgy_uid and channel_sign are read from the ChannelParams
                        // object fetched when the method was called, not fetched again when the
                        // body is built.
                        dataJson.put("channel_id",
                                chanParams.getChannelID());
                        dataJson.put("tgy_uid",
                                chanParams.getTgyUid());
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());
                        dataJson.put("account_name",
                                accountName);
                        // The password goes under pwd here, while callSdkModifyPwd sends the
                        // current password under password.
                        dataJson.put("pwd",
                                password);
                        // The five device fields fac_no, devc_info, imei, pkg_name and pkg_ver are
                        // gathered through FsStatUtil each time the body is built. The guest,
                        // Google and Facebook logins send the same five; callAccountInfoRequest
                        // sends only pkg_ver.
                        dataJson.put("fac_no",// 设备编号
                                FsStatUtil.getFacNo(context));
                        dataJson.put("devc_info",// 设备信息
                                FsStatUtil.getDeviceInfo());
                        dataJson.put("imei",
                                FsStatUtil.getPhoneIMEI(context));
                        dataJson.put("pkg_name",
                                FsStatUtil.getPackageName(context));
                        dataJson.put("pkg_ver",
                                FsStatUtil.getPackageVersion(context));
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // Calls the whole method again with the original arguments, which creates
                        // a new callback and reads the channel params again. No retry count is
                        // kept, so each time this hook fires another full request starts.
                        callSdkLoginOrRegister(context, accountName, password, actionType, kkuuRequestCallback);
                    }

                },
                101);
    }

    public void callSdkGoogleLoginOrRegister(final Activity context, final String googleAccountToken
            , final String googleAccountId
            , final String googleAccountEmail
            , final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Google login posts the same app, language, channel and device fields as the password
        // login, but sends no action, account_name or pwd. The three Google values are sent
        // exactly as passed.
        final String url = "https://api.portal.example/api/android/loginGoogle.do";
        final ChannelParams chanParams = FsLocalSaveHelper.getInstance().getChannelParams();
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("channel_id",
                                chanParams.getChannelID());
                        dataJson.put("tgy_uid",
                                chanParams.getTgyUid());
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());
                        dataJson.put("google_account_token",
                                googleAccountToken);
                        dataJson.put("google_account_id",
                                googleAccountId);
                        dataJson.put("google_account_email",
                                googleAccountEmail);
                        dataJson.put("fac_no",// 设备编号
                                FsStatUtil.getFacNo(context));
                        dataJson.put("devc_info",// 设备信息
                                FsStatUtil.getDeviceInfo());
                        dataJson.put("imei",
                                FsStatUtil.getPhoneIMEI(context));
                        dataJson.put("pkg_name",
                                FsStatUtil.getPackageName(context));
                        dataJson.put("pkg_ver",
                                FsStatUtil.getPackageVersion(context));
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // Retries with the same token, id and email that were captured on the
                        // first call.
                        callSdkGoogleLoginOrRegister(context, googleAccountToken, googleAccountId,
                                googleAccountEmail, kkuuRequestCallback);
                    }

                },
                101);
    }


    public void callSdkFacebookLoginOrRegister(final Activity context, final String facebookToken
            , final String facebookUserId
            , final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Facebook login: the token and user id take the place of the Google values, and the
        // channel and device fields match the other logins. No action field is sent.
        final String url = "https://api.portal.example/api/android/loginFacebook.do";
        final ChannelParams chanParams = FsLocalSaveHelper.getInstance().getChannelParams();
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("channel_id",
                                chanParams.getChannelID());
                        dataJson.put("tgy_uid",
                                chanParams.getTgyUid());
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());
                        dataJson.put("facebook_account_token",
                                facebookToken);
                        dataJson.put("facebook_account_id",
                                facebookUserId);
                        dataJson.put("fac_no",// 设备编号
                                FsStatUtil.getFacNo(context));
                        dataJson.put("devc_info",// 设备信息
                                FsStatUtil.getDeviceInfo());
                        dataJson.put("imei",
                                FsStatUtil.getPhoneIMEI(context));
                        dataJson.put("pkg_name",
                                FsStatUtil.getPackageName(context));
                        dataJson.put("pkg_ver",
                                FsStatUtil.getPackageVersion(context));
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // Retries with the same Facebook token and user id.
                        callSdkFacebookLoginOrRegister(context, facebookToken, facebookUserId, kkuuRequestCallback);
                    }

                },
                101);
    }

    public void callSdkLoginGuest(final Activity context,
                                  final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Requests a new guest account. The action is fixed and no credentials are sent, only app,
        // channel and device data, under code 114.
        final String url = "https://api.portal.example/api/android/guest.do";
        final ChannelParams chanParams = FsLocalSaveHelper.getInstance().getChannelParams();
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        dataJson.put("action", "new_guest");
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("channel_id",
                                chanParams.getChannelID());
                        dataJson.put("tgy_uid",
                                chanParams.getTgyUid());
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());
                        dataJson.put("fac_no",// 设备编号
                                FsStatUtil.getFacNo(context));
                        dataJson.put("devc_info",// 设备信息
                                FsStatUtil.getDeviceInfo());
                        dataJson.put("imei",
                                FsStatUtil.getPhoneIMEI(context));
                        dataJson.put("pkg_name",
                                FsStatUtil.getPackageName(context));
                        dataJson.put("pkg_ver",
                                FsStatUtil.getPackageVersion(context));
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // The retry takes no extra arguments, so it just repeats the guest
                        // request.
                        callSdkLoginGuest(context, kkuuRequestCallback);
                    }

                },
                114);
    }

	/* 修改密码 */
    public void callSdkModifyPwd(final Activity context,
                                           final String accountName,
                                           final String password,
                                           final String newPassword,
                                           final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Unlike the login calls, the account-changing calls send no channel or device fields, and
        // they give the request callback a progress text rather than the URL. This one posts to
        // the same URL as the bind-mobile and reset-password calls.
        final String url = "https://api.portal.example/api/android/modifyAccount.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, TIP_MODIFY_ACCOUNT, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        // The action value is what separates this request from bind_mobile and
                        // find_pwd, which are posted to the same URL.
                        dataJson.put("action", "change_pwd");
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("account_name",
                                accountName);
                        dataJson.put("password",
                                password);
                        // Both the current and the new password are sent; the reset call below
                        // sends only the new one.
                        dataJson.put("new_pwd",
                                newPassword);
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callSdkModifyPwd(context, accountName, password, newPassword, kkuuRequestCallback);
                    }

                },
                104);
    }

    // 绑定手机号码
    public void callSdkBindMobile(final Activity context,
                                            final String accountName,
                                            final String mobileNum,
                                            final String verifyCode,
                                            final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Binds mobileNum to accountName using verifyCode. callSdkSendVerifyCode is the method in
        // this class that asks the backend for such a code.
        final String url = "https://api.portal.example/api/android/modifyAccount.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, TIP_BIND_MOBILE, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {
                        // Same URL as change_pwd and find_pwd; only this action value tells the
                        // requests apart.
                        dataJson.put("action", "bind_mobile");
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("account_name",
                                accountName);
                        dataJson.put("mobile",
                                mobileNum);
                        dataJson.put("verify_code",
                                verifyCode);

                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callSdkBindMobile(context, accountName, mobileNum, verifyCode, kkuuRequestCallback);
                    }

                },
                115);
    }

    // 通过手机找回密码
    public void callSdkFindPwd(final Activity context,
                                        final String accountName,
                                        final String mobileNum,
                                        final String verifyCode,
                                        final String newPwd,
                                        final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Resets the password with the mobile number, a verify code and the new password; no
        // current password is sent, unlike callSdkModifyPwd.
        final String url = "https://api.portal.example/api/android/modifyAccount.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, TIP_FINDBACK_PWD, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        // Third action on the shared account-modify URL.
                        dataJson.put("action", "find_pwd");
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("account_name",
                                accountName);
                        dataJson.put("mobile",
                                mobileNum);
                        dataJson.put("verify_code",
                                verifyCode);
                        dataJson.put("new_pwd",
                                newPwd);

                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callSdkFindPwd(context, accountName, mobileNum, verifyCode, newPwd, kkuuRequestCallback);
                    }

                },
                116);
    }

    // Send verify code using mobile
    public void callSdkSendVerifyCode(final Activity context,
                                      final String action,
                                      final String accountName,
                                      final String mobileNum,
                                      final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Requests a verification code. The action argument is sent unchanged and decides which
        // flow the code is for; the ACTION_* strings above are values of that kind.
        final String url = "https://api.portal.example/api/android/sendCaptcha.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, TIP_SENDCODE, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        // This is the only body field that depends on the caller's choice of flow.
                        dataJson.put("action", action);
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("account_name",
                                accountName);
                        dataJson.put("mobile",
                                mobileNum);

                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callSdkSendVerifyCode(context, action, accountName, mobileNum, kkuuRequestCallback);
                    }

                },
                117);
    }

    //游戏公告
    public void callGameNotice(final Activity context,
                                    final IKKUUSDKRequestCallback kkuuRequestCallback){
        // The notice, customer-service, gift-URL and coin-URL calls send only app_id and language,
        // so their bodies match and only the URL and int code differ: 120, 124, 121 and 122.
        final String url = "https://api.portal.example/api/android/notice.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {

                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // Retries the notice request with the same callback.
                        callGameNotice(context, kkuuRequestCallback);
                    }

                },
                120);
    }

    //游戏客服
    public void callGameKeFu(final Activity context,
                               final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Customer-service request, code 124; the body holds app_id and language only.
        final String url = "https://api.portal.example/api/android/kf.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callGameKeFu(context, kkuuRequestCallback);
                    }

                },
                124);
    }


    //游戏礼包URL
    public void callGiftUrlRequest(final Activity context,
                               final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Gift-URL request, code 121; the body is the same two fields.
        final String url = "https://api.portal.example/api/android/giftUrl.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callGiftUrlRequest(context, kkuuRequestCallback);
                    }

                },
                121);
    }


    //LiMao币 URL
    public void callLiMaoCoinUrlRequest(final Activity context,
                                 final IKKUUSDKRequestCallback kkuuRequestCallback){
        // Coin-URL request, code 122; the body is the same two fields.
        final String url = "https://api.portal.example/api/android/lmCoinUrl.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        callLiMaoCoinUrlRequest(context, kkuuRequestCallback);
                    }

                },
                122);
    }

    //账号信息URL
    public void callAccountInfoRequest(final Activity context,
                                        final IKKUUSDKRequestCallback kkuuRequestCallback){
        // The only call whose handleDataJson reads saved local state itself. Account id and
        // channel params are fetched when the body is built, not when the method is called, so a
        // retry picks up any value saved in between.
        final String url = "https://api.portal.example/api/android/accountBaseInfo.do";
        JyNetWorker.kkuuRequestData(url,
                new KKUUApiRequestCallback(context, url, kkuuRequestCallback) {
                    @Override
                    public void handleDataJson(InitParams initParams,
                                               JyJsonObject dataJson) throws JSONException {
                        String accountId = FsLocalSaveHelper.getInstance().getAccountId();
                        ChannelParams chanParams = FsLocalSaveHelper.getInstance().getChannelParams();
                        // req_time is whatever JyUtil.now() returns when the body is built, and it
                        // is the only timestamp this class sends.
                        dataJson.put("req_time", JyUtil.now());
                        dataJson.put("app_id",
                                initParams.app_id);
                        dataJson.put("language",
                                Locale.getDefault().getCountry());
                        dataJson.put("account_id",
                                accountId);
                        dataJson.put("pkg_ver",
                                FsStatUtil.getPackageVersion(context));

                        // channel_sign is the only channel field this request sends.
                        dataJson.put("channel_sign",
                                chanParams.getChannelSign());

                        // Logs the complete body at debug level, account_id and channel_sign
                        // included.
                        Log.d("dataJson", dataJson.toString());

                    }

                    @Override
                    public void onNetworkErrOkCallback() {
                        // A retry re-enters the method, and handleDataJson then reads the account
                        // id and channel params again.
                        callAccountInfoRequest(context, kkuuRequestCallback);
                    }

                },
                123);
    }




}
