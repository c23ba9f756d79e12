/*
 * Turns payment data into the launch of one payment screen. Each entry point reads URLs or
 * parameters and checks them for emptiness, then starts an in-app Activity with them as extras,
 * hands them to AlipayHelper, or shows a Toast or log line. Overloads taking a View call
 * setClickable(false) on it and then delegate; no method here re-enables it. The alipay,
 * alipayAPP, webPay and payermaxWebPay paths post their work with runOnUiThread and do nothing
 * when the activity is null. The weixinPay, wftWxH5Pay and heepayWXWapPAy paths run on the
 * caller's thread and use the activity without a null check.
 */
package com.allalio.hlsdk.payment.jyoupay.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.allalio.hlsdk.payment.alipay.AlipayHelper;
import com.allalio.hlsdk.payment.jyoupay.BlipayWapActivity;
import com.allalio.hlsdk.payment.jyoupay.HeepayWXActivity;
import com.allalio.hlsdk.payment.jyoupay.MycardPaumentActivity;
import com.allalio.hlsdk.payment.jyoupay.WftWXH5payActivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.PayermaxActivity;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.LoadingProgressDialog;

/**
 * 支付帮助类，通过传数据调起支付
 */
public class JyPayHelper {

    /**
     * Created lazily on the first getInstance call. The class keeps no per-payment state, so this
     * one instance serves every call.
     */
    private static JyPayHelper instance;

    public static JyPayHelper getInstance() {
        if (instance == null) instance = new JyPayHelper();

        return instance;
    }

    /**
     * 调起支付宝
     *
     * @param activity  activity
     * @param checkView 当前被控内容
     * @param intent    支付数据
     */
    public void alipay(final Activity activity, View checkView, Intent intent) {

        // 支付宝参数数据
        final String alipayid = intent.getStringExtra("alipayid");
        // All extras are read up front, before the posted Runnable runs. A missing extra reads as
        // null, which TextUtils.isEmpty treats the same as an empty string.
        final String subject = intent.getStringExtra("subject");
        final String body = intent.getStringExtra("body");
        final String rmb = intent.getStringExtra("rmb");
        final String notifyUrl = intent.getStringExtra("notifyUrl");
        final String outTradeNo = intent.getStringExtra("outTradeNo");
        final String partner = intent.getStringExtra("partner");
        final String sellerID = intent.getStringExtra("sellerID");
        final String myPrivateKey = intent.getStringExtra("myPrivateKey");
        // 支付宝 H5 支付数据
        final String alipaySuccessUrl = intent.getStringExtra("aliWepSuccessUrl");
        // The incoming keys differ from the ones forwarded below: aliWapUrl becomes alipayWapUrl
        // and aliWepSuccessUrl becomes alipaySuccessUrl. Keep both spellings in step with their
        // readers when editing.
        final String alipayWapUrl = intent.getStringExtra("aliWapUrl");

        // Disabled first and unconditionally, whether or not a payment screen opens afterwards.
        checkView.setClickable(false);

        if (null != activity) {

            // 调起支付宝支付主体函数
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // When the native route is unavailable, the H5 page is used and the nine
                    // native parameters are ignored. When it is available, the two H5 URLs are
                    // ignored.
                    if (!AlipayHelper.checkCanUseNativeAli()) {

                        // Both URLs must be non-empty. If either is missing, the user sees a Toast
                        // and no screen opens.
                        if (TextUtils.isEmpty(alipaySuccessUrl) || TextUtils.isEmpty(alipayWapUrl)) {
                            Toast.makeText(activity, "支付宝H5支付出错，请联系客服", Toast.LENGTH_LONG).show();

                            // The name of every extra is logged so that the missing value can be
                            // traced; the values, signing key among them, are not.
                            Bundle extras = intent.getExtras();
                            for (String key : extras.keySet()) {
                                JyLog.e("Alipay H5 error Bundle Content Key=" + key);
                            }
                            return;
                        }

                        // The launching activity is not finished here, unlike in alipay(Activity,
                        // String), so it stays on the back stack under the H5 page.
                        Intent intentAliPayWeb = new Intent(activity, BlipayWapActivity.class);
                        intentAliPayWeb.putExtra("alipaySuccessUrl", alipaySuccessUrl);
                        intentAliPayWeb.putExtra("alipayWapUrl", alipayWapUrl);
                        activity.startActivity(intentAliPayWeb);
                        return;
                    }

                    // Native payment needs all nine values non-empty. A single gap makes the
                    // method log and return without a Toast, so the user sees nothing beyond the
                    // disabled view.
                    if (TextUtils.isEmpty(alipayid) ||
                            TextUtils.isEmpty(subject) ||
                            TextUtils.isEmpty(body) ||
                            TextUtils.isEmpty(rmb) ||
                            TextUtils.isEmpty(notifyUrl) ||
                            TextUtils.isEmpty(outTradeNo) ||
                            TextUtils.isEmpty(partner) ||
                            TextUtils.isEmpty(sellerID) ||
                            TextUtils.isEmpty(myPrivateKey)) {
                        JyLog.e("支付宝支付出错，参数不全，请检查支付宝参数");
                        return;
                    }

                    // The progress dialog is shown before pay is called, and nothing in this class
                    // dismisses it. Arguments reach pay in the same order BlipayPayArgs declares
                    // its fields.
                    LoadingProgressDialog.getInstance().showProgressDialog(activity);
                    AlipayHelper alipayHelper = new AlipayHelper();
                    alipayHelper.pay(alipayid, subject, body, rmb, notifyUrl, outTradeNo, partner, sellerID, myPrivateKey);
                }
            });
        }

    }

    public void alipayAPP(final Activity activity, View checkView, final String orderInfo) {
        checkView.setClickable(false);
        alipayAPP(activity, orderInfo);
    }
    /**
     * orderInfo is not checked for emptiness. Whatever is given goes to the one-argument
     * AlipayHelper.pay after the progress dialog appears.
     */
    public void alipayAPP(final Activity activity, final String orderInfo) {
        if (null != activity)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingProgressDialog.getInstance().showProgressDialog(activity);
                    AlipayHelper alipayHelper = new AlipayHelper();
                    alipayHelper.pay(orderInfo);
                }
            });
    }

    /**
     * Overload for a ready-made H5 URL: disables the view, then defers to alipay(Activity,
     * String).
     */
    public void alipay(Activity activity, View checkView, final String url) {
        checkView.setClickable(false);
        alipay(activity, url);
    }


    public void alipay(final Activity activity, final String url) {
        if (null != activity)

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An empty or null URL only shows a Toast. A non-empty one opens
                    // BlipayWapActivity with an empty success URL extra, unlike the intent-based
                    // alipay, which forwards the URL it received.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, BlipayWapActivity.class);
                        intent.putExtra("alipaySuccessUrl", "");
                        intent.putExtra("alipayWapUrl", url);
                        activity.startActivity(intent);
                        // The caller's activity is finished right after startActivity, so pressing
                        // back from the payment page does not return to it.
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "支付宝H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
                    }

                }
            });
    }

    public void webPay(Activity activity, View checkView, final String url) {
        checkView.setClickable(false);
        webPay(activity, url);
    }

    public void webPay(final Activity activity, final String url) {
        if (null != activity)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same shape as alipay(Activity, String) but targets MycardPaumentActivity,
                    // with the URL under mycardWapUrl and an empty mycardSuccessUrl. An empty URL
                    // only shows a Toast.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, MycardPaumentActivity.class);
                        intent.putExtra("mycardSuccessUrl", "");
                        intent.putExtra("mycardWapUrl", url);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "Mycard支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }


    public void payermaxWebPay(Activity activity, View checkView, String url) {
        checkView.setClickable(false);
        payermaxWebPay(activity,url);
    }

    public void payermaxWebPay(final Activity activity, final String url) {
        if (null != activity)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the URL is passed, under payermaxWebUrl, to PayermaxActivity, and then
                    // the caller is finished. An empty URL only shows a Toast.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(activity, PayermaxActivity.class);
                        intent.putExtra("payermaxWebUrl", url);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "Payermax支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    /**
     * 调起微信支付
     *
     * @param activity  activity
     * @param checkView 当前被控内容
     * @param intent    支付数据
     */
    public void weixinPay(Activity activity, View checkView, Intent intent) {

        // 威富通参数
        String payWay = intent.getStringExtra("payway");
        // The pay-way key is read as lowercase payway. Unlike alipay, this method routes directly
        // on the calling thread.
        String tokenId = intent.getStringExtra("tokenId");
        String appId = intent.getStringExtra("appId");
        String wftWxh5PayUrl = intent.getStringExtra("wftWxh5PayUrl");
        String wftWxh5PaySuccessUrl = intent.getStringExtra("wftWxh5PaySuccessUrl");
        // is_wxpay is only tested for emptiness below; its actual value never changes the route.
        String is_wxpay = intent.getStringExtra("is_wxpay");
        String msg = intent.getStringExtra("msg");


        checkView.setClickable(false);

        // Routing by payWay. For example, payway=wft with an empty tokenId and a non-empty
        // wftWxh5PayUrl opens WftWXH5payActivity. wft with a tokenId, or any payWay not listed,
        // launches nothing and logs nothing.
        if (!TextUtils.isEmpty(is_wxpay)) {
            // 威富通微信 H5、 汇付宝微信 H5支付
            if ("wft".equals(payWay)) {
                if (TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(wftWxh5PayUrl)) {
                    getInstance().wftWxH5Pay(activity, wftWxh5PayUrl, wftWxh5PaySuccessUrl, msg);
                }
            } else if ("hfb".equals(payWay)) {
                // The first two Heepay arguments are null, so only the H5 pair can succeed. Both
                // wftWxh5PayUrl and wftWxh5PaySuccessUrl must be non-empty; otherwise msg is shown
                // as a Toast.
                getInstance().heepayWXWapPAy(activity, null, null, wftWxh5PayUrl, wftWxh5PaySuccessUrl, msg);
            } else if ("wxh5".equals(payWay) && !TextUtils.isEmpty(wftWxh5PayUrl)) {
                // Same launch as the wft branch but without the tokenId condition. wftWxH5Pay
                // repeats the URL check.
                getInstance().wftWxH5Pay(activity, wftWxh5PayUrl, wftWxh5PaySuccessUrl, msg);
            }
        } else {
            JyLog.e("微信支付 未传递微信支付类型参数");
        }
    }

    /**
     * For a bare URL, the success URL is sent as an empty string and msg as ok. Because the URL is
     * checked here first, this path never reaches wftWxH5Pay's Toast branch.
     */
    public void weixinPay(Activity activity, View checkView, String wftWxh5PayUrl) {
        checkView.setClickable(false);
        if (!TextUtils.isEmpty(wftWxh5PayUrl)) {
            // 微信H5支付+微信wap
            getInstance().wftWxH5Pay(activity, wftWxh5PayUrl, "", "ok");
        } else {
            JyLog.e("微信H5支付出错，请联系客服");
        }
    }

    public void weixinPay(Activity activity, View checkView, String wftWxh5PayUrl, int payChannel) {
        checkView.setClickable(false);
        weixinPay(activity, wftWxh5PayUrl, payChannel);
    }

    /**
     * Like the URL-only overload, but it calls the five-argument wftWxH5Pay so that payChannel
     * reaches WftWXH5payActivity as pay_channel. No view is touched here.
     */
    public void weixinPay(Activity activity, String wftWxh5PayUrl, int payChannel) {
        if (!TextUtils.isEmpty(wftWxh5PayUrl)) {
            // 微信H5支付+微信wap
            getInstance().wftWxH5Pay(activity, wftWxh5PayUrl, "", "ok", payChannel);
        } else {
            JyLog.e("微信H5支付出错，请联系客服");
        }
    }

    /**
     * 威富通微信 H5 支付
     *
     * @param activity     activity
     * @param wftH5PayUrl  威富通支付 H5 链接
     * @param msg          提示语
     */
    public void wftWxH5Pay(final Activity activity, String wftH5PayUrl, String wftH5PaySuccessUrl, String msg) {
        // Starts WftWXH5payActivity on the calling thread with the URL, success URL and msg as
        // extras. Only the page URL is checked, so a null success URL or msg is forwarded as is.
        // On an empty URL, msg is shown as a Toast, which needs a thread with a Looper.
        if (!TextUtils.isEmpty(wftH5PayUrl)) {
            Intent intent = new Intent();
            intent.putExtra("wftH5PayUrl", wftH5PayUrl);
            intent.putExtra("wftH5PaySuccessUrl", wftH5PaySuccessUrl);
            intent.putExtra("msg", msg);
            intent.setClass(activity, WftWXH5payActivity.class);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            JyLog.e("wft参数不全，请检查威富通微信参数");
        }
    }
    /**
     * Same as the four-argument version plus an int extra, pay_channel. Keep the extra names of
     * the two versions in step.
     */
    public void wftWxH5Pay(final Activity activity, String wftH5PayUrl, String wftH5PaySuccessUrl, String msg, int payChannel) {
        if (!TextUtils.isEmpty(wftH5PayUrl)) {
            Intent intent = new Intent();
            intent.putExtra("wftH5PayUrl", wftH5PayUrl);
            intent.putExtra("wftH5PaySuccessUrl", wftH5PaySuccessUrl);
            intent.putExtra("msg", msg);
            intent.putExtra("pay_channel", payChannel);
            intent.setClass(activity, WftWXH5payActivity.class);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            JyLog.e("wft参数不全，请检查威富通微信参数");
        }
    }

    /**
     * 汇付宝微信支付
     *
     * @param activity             activity
     * @param heepayUrl            汇付宝支付地址
     * @param heePaySuccessUrl     支付回调地址
     * @param h5Url                微信 H5 支付地址
     * @param h5SuccessUrl         微信 H5 支付后回调地址
     * @param msg                  错误提示语
     */
    public void heepayWXWapPAy(final Activity activity, String heepayUrl, String heePaySuccessUrl, String h5Url, String h5SuccessUrl, String msg) {
        // The H5 pair wins when both of its URLs are non-empty, even if the other pair is also
        // set; otherwise the heepayUrl pair is tried. Both routes open HeepayWXActivity, each
        // under its own extra keys: heePayH5Url and heePayH5SuccessUrl, or heepayUrl and
        // heePaySuccessUrl.
        if (!TextUtils.isEmpty(h5Url) && !TextUtils.isEmpty(h5SuccessUrl)) {
            Intent intent = new Intent();
            intent.putExtra("heePayH5Url", h5Url);
            intent.putExtra("heePayH5SuccessUrl", h5SuccessUrl);
            intent.setClass(activity, HeepayWXActivity.class);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(heepayUrl) && !TextUtils.isEmpty(heePaySuccessUrl)) {
            Intent intent = new Intent();
            intent.putExtra("heepayUrl", heepayUrl);
            intent.putExtra("heePaySuccessUrl", heePaySuccessUrl);
            intent.setClass(activity, HeepayWXActivity.class);
            activity.startActivity(intent);
        } else {
            // Reached when neither pair is complete, for example from weixinPay's hfb branch when
            // the success URL is empty.
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            JyLog.e("汇付宝微信支付错误，参数不全，请检查汇付宝微信参数");
        }
    }

}
