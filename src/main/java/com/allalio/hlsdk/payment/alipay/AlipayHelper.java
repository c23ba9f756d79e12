/*
 * Runs Alipay payments through a class whose name is joined from the ALI pieces and loaded by
 * reflection. checkCanUseNativeAli tests that the class loads and can be built with
 * PayManagement.activityInstance. Each pay overload gets an order string, builds it locally or
 * takes it from the server, and on a new thread constructs that class and reflectively calls its
 * "pay" method. The returned string goes to mHandler as an RQF_PAY message. mHandler parses it
 * with Result, hides the loading dialog, and tells the SDK listener of success on status "9000" or
 * failure otherwise.
 */
package com.allalio.hlsdk.payment.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.payment.jyoupay.PayActivityCollector;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;
import com.allalio.hlsdk.util.LoadingProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class AlipayHelper
{
    public static final String TAG = "ali-sdk";
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;
    /**
     * Joined in order, these pieces form the fully qualified class name that checkCanUseNativeAli
     * and both pay methods load.
     */
    private static final String[] ALI = new String[]{ "com.al", "ipa", "y.sdk.ap", "p.P", "ayTask" };

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have a Looper, normally the main thread; results are then handled there.
     */
    private static final Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            // For the empty message sent from the pay threads' catch blocks, msg.obj is null, so
            // Result receives null.
            Result result = new Result((String) msg.obj);

            LoadingProgressDialog.getInstance().disProgressDialog();

            switch (msg.what) {
                case RQF_PAY: {
                    SDKListener sdkListener = FsLocalSaveHelper.getInstance().getFsListener();
                    String resultStatus = result.getResultStatus();
                    // "9000" is the only status treated as success; every other status goes to
                    // onPayFailed with JYSDK_PAY_FAIL.
                    if (resultStatus.equals("9000")) {

                        if (sdkListener != null) {
                            sdkListener.onPaySuccess();
                        }

                        // Collected payment activities are closed only on success; on failure they
                        // stay open.
                        PayActivityCollector.finishAll();
                    } else {
                        if (sdkListener != null) {
                            sdkListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };


    /**
     * 检测是否据悉本地支付宝支付
     *
     * @return 是否可以本地进行支付宝支付
     */
    public static boolean checkCanUseNativeAli()
    {
        boolean isCanUseAliNative = false;
        try
        {
            // Any exception while loading or constructing the class, such as a missing class or
            // constructor, is caught below and leaves the result false.
            StringBuilder _sb = new StringBuilder("");
            for (String anALI : ALI)
            {
                _sb.append(anALI);
            }

            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(_sb.toString());
            java.lang.reflect.Constructor constructor = clazz.getConstructor(Activity.class);
            // Construction uses PayManagement.activityInstance, so createManagement should run
            // before this check.
            Object ai = constructor.newInstance(PayManagement.activityInstance);
            if (ai != null)
            {
                isCanUseAliNative = true;
            }
        } catch (Exception e)
        {
            JyLog.i("isCanUseAliNative = false , " + e.getMessage());
        }

        JyLog.i("isCanUseAliNative = " + String.valueOf(isCanUseAliNative));
        return isCanUseAliNative;
    }


    /**
     * 利用SDK进行支付宝支付
     * <p>
     * create the order info. 创建订单信息
     */
    public void pay(String partner,
                    String sellerID,
                    String outTradeNo,
                    String subject,
                    String body,
                    String realPrice,
                    String notifyUrl,
                    String payMethod,
                    String privateKeyApp)
    {

        try
        {
            // payInfo is the order parameters from buildOrderParam, then "&", then the signature
            // that getSign computes over the same map with privateKeyApp.
            Map<String, String> authParamMap = OrderInfoUtil2_0
                    .buildAuthInfoMap(partner, sellerID, outTradeNo, subject, body, realPrice, notifyUrl, payMethod);

            // orderParam + sign
            final String payInfo = OrderInfoUtil2_0.buildOrderParam(authParamMap) +
                    "&" + OrderInfoUtil2_0.getSign(authParamMap, privateKeyApp, true);

            // The reflective pay call runs off the calling thread, and its result returns only
            // through mHandler as an RQF_PAY message.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        StringBuilder _sb = new StringBuilder( "" );
                        for ( String anALI : ALI )
                        {
                            _sb.append( anALI );
                            // Each name piece is logged as the class name is rebuilt.
                            JyLog.i( anALI );
                        }
                        String className = _sb.toString();
                        @SuppressWarnings("rawtypes")
                        Class cc = Class.forName(className);
                        java.lang.reflect.Constructor con;
                        con = cc.getConstructor(Activity.class);
                        Object ai = con.newInstance(PayManagement.activityInstance);

                        // The reflective result is cast to String; any other return type throws
                        // ClassCastException, which is caught below.
                        String _result = (String) JyUtil.reflectInvoke(ai, "pay", payInfo);

                        JyLog.i("ali result = " + _result);

                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = _result;
                        mHandler.sendMessage(msg);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // No result: the handler reports the pay as failed.
                        mHandler.sendEmptyMessage(RQF_PAY);
                    }
                }

            }.start();
        } catch (Exception e)
        {
            // Failures while building or signing the order end here and are only logged; no
            // listener callback is made.
            JyLog.e(e.getMessage(), e);
            e.printStackTrace();
        }
    }


    /**
     * 利用SDK进行支付宝支付，通过服务器提供的订单串进行支付
     * @param orderInfo
     */
    public void pay(final String orderInfo)
    {
        // orderInfo comes from the server already complete and goes unchanged to the reflective
        // pay call; no local signing happens.
        try
        {
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        StringBuilder _sb = new StringBuilder( "" );
                        for ( String anALI : ALI )
                        {
                            _sb.append( anALI );
                            JyLog.i( anALI );
                        }
                        String className = _sb.toString();
                        @SuppressWarnings("rawtypes")
                        Class cc = Class.forName( className );
                        java.lang.reflect.Constructor con;
                        con = cc.getConstructor( Activity.class );
                        Object ai = con.newInstance( PayManagement.activityInstance );

                        String _result = (String) JyUtil.reflectInvoke( ai, "pay", orderInfo );

                        JyLog.i("ali result = " + _result);

                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = _result;
                        mHandler.sendMessage(msg);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // No result: the handler reports the pay as failed.
                        mHandler.sendEmptyMessage(RQF_PAY);
                    }
                }

            }.start();
        } catch (Exception e)
        {
            // Only failures in creating or starting the thread can land here, since errors inside
            // run are caught on that thread.
            JyLog.e(e.getMessage(), e);
            e.printStackTrace();
        }
    }


    /**
     * create the order info. 创建订单信息
     *
     */
    @SuppressWarnings("unused")
    private String getNewOrderInfo( String subject,
                                    String body,
                                    String total_fee,
                                    String notify_url,
                                    String out_trade_no,
                                    String partner,
                                    String seller_id) throws UnsupportedEncodingException
    {
        // Builds key="value" pairs joined by "&", each value in double quotes. For example,
        // partner "p1" and out_trade_no "n1" start the string as partner="p1"&out_trade_no="n1".
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(partner);
        sb.append("\"&out_trade_no=\"");
        sb.append(out_trade_no);
        sb.append("\"&subject=\"");
        sb.append(subject);
        sb.append("\"&body=\"");
        sb.append(body);
        sb.append("\"&total_fee=\"");
        sb.append(total_fee);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        sb.append(URLEncoder.encode(notify_url, "UTF-8"));
        // service, _input_charset, payment_type and it_b_pay are fixed values, and only seller_id
        // is filled in among them.
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append(seller_id);
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");

        return new String(sb);
    }

    /**
     * 签名类型参数
     *
     */
    @SuppressWarnings("unused")
    private String getSignType()
    {
        // Returns the sign_type pair in the same quoted key="value" style as getNewOrderInfo.
        return "sign_type=\"RSA\"";
    }

}
