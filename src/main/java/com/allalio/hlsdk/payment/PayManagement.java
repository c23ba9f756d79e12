/*
 * Starts a payment and opens the payment screen. doSdkPay asks JyApiManager for a pay request, and
 * on code 0 it reads pay_args: it decrypts them with AES when enc_type is "AES", and otherwise
 * uses the JSONObject's text. pay4Jooyuu turns the "paydata" array into up to four argument
 * objects by paytype. pay4JooyuuByArgs copies each non-null one into Intent extras and starts
 * MainPaymentActivity. Failures reach the SDK listener through afterPaySDKFailed. createManagement
 * must run first, because the Intent is built and started from the static activityInstance, not
 * from the activity given to doSdkPay.
 */
package com.allalio.hlsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyApiManager;
import com.allalio.hlsdk.payment.jyoupay.MainPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.args.BlipayPayArgs;
import com.allalio.hlsdk.payment.jyoupay.args.BlipayWapPayArgs;
import com.allalio.hlsdk.payment.jyoupay.args.WftPayArgs;
import com.allalio.hlsdk.payment.jyoupay.args.WftWXH5PayArgs;
import com.allalio.hlsdk.util.CryptAES;
import com.allalio.hlsdk.util.JyLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心总管理器，进行支付、回调、支付结果处理等操作；
 *
 */

public class PayManagement {

/**
 * Set only by createManagement and read both here and by AlipayHelper, so it must be set before
 * any pay starts or those calls throw NullPointerException.
 */
public static Activity activityInstance;

//============== 微信标记 ==============

	public static String WXPackageName = "com.tencent.mm";//微信包名


	//============== 定义的一些JSON专用KEY ==============
	public static String ALIPAY_JSON_TYPE = "alipay";
	/**
	 * These paytype values in "paydata" entries decide which argument object pay4Jooyuu builds;
	 * matching is exact and case-sensitive.
	 */
	public static String ALIPAY_WAP_JSON_TYPE = "alipay_wap";
	public static String WEIXIN_WAP_JSON_TYPE = "weixin_wap";
	public static String WEIXIN_APP_JSON_TYPE = "weixin_app";
	

	/**
	 * 初始化管理器
	 * @param _activityInstance
	 */
	public static void createManagement( Activity _activityInstance )
	{
		activityInstance = _activityInstance;		
	}

	/**
	 * 支付sdk失败
	 * @param errorState 错误码
	 * @param failMsg 失败信息
	 */
	private static void afterPaySDKFailed(int errorState, String failMsg)
	{
		SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		// With no listener registered the failure is only logged, and the game hears nothing about
		// it.
		if( fsListener != null )
		{
			fsListener.onPayFailed( 2, errorState, failMsg );
		}
		else
		{
			JyLog.e( "afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果" );
		}
	}

	/**
	 * sdk执行支付请求
	 *
	 * @param mActivity			Activity
	 * @param payParams 支付参数实例
	 * @param role 角色信息
	 */
	public static void doSdkPay(final Activity mActivity, final PayParams payParams, final GameRoleInfo role)
	{
		JyLog.i("HLSDK doSdkPay pay 001");

		//请求sdk支付
		JyApiManager.getInstance().callPayRequest( mActivity, payParams, role, new IApiCallback()
		{
			public void onApiCallback(Map<String, Object> map)
			{
				// A null map is dropped with no failure callback at all.
				if ( map!= null )
				{
					JyLog.e( "doSdkPay result code==" + map.get("code") );
					// The cast assumes "code" is an Integer, so a missing code throws
					// NullPointerException on unboxing.
					int code = (Integer) map.get("code");
					if ( code == 0 ) //成功
					{
						String encType 	= (String) map.get( "enc_type" );
						String fsBillNo = (String) map.get( "fs_bill_no" );
						Object args 	= map.get( "pay_args" );
						String payArgs 	= null;
						//是否是AES加密参数
						if( !TextUtils.isEmpty(encType) && encType.equals("AES") )
						{
							payArgs = CryptAES.AES_Decrypt("YOUR_AES_KEY", (String) args );
						}
						else
						{
							// Here pay_args must already be a JSONObject; a String would throw
							// ClassCastException, which the JSONException catch below does not
							// handle.
							payArgs = ((JSONObject)args).toString();
						}
						//进行解析，整合SDK部分参数
						try
						{
							//判断参数是否为空
							if ( TextUtils.isEmpty(payArgs) )
							{
								JyLog.e( "onPayRequestCallback,api error,payArgs is empty" );
								// code is always 0 on this path, so the failure is reported with
								// error state 0.
								afterPaySDKFailed( code, "充值API参数不能为空！" );
							}
							else
							{
								pay4Jooyuu( fsBillNo, new JSONObject( payArgs ), payParams, role );
							}

						}
						catch (JSONException e)
						{
							JyLog.e( "hlsdkPay exception=" + e.getMessage(), e );
							// Decrypted text that is not valid JSON ends up here, again reported
							// with error state 0.
							afterPaySDKFailed( code, e.getMessage() );
						}
					}
					else //失败
					{
						// For a non-zero code, the server's code and "msg" are passed straight
						// through.
						afterPaySDKFailed( code, (String) map.get("msg") );
					}
				}
			}
		} );
	}


	/**
	 * 支付总控制器，进行未知的支付类型判断，进行支付等
	 */
	private static void pay4Jooyuu( String fsBillNo, JSONObject _json, PayParams payParams, GameRoleInfo role )
	{
		// A missing or non-array "paydata" gives null, so all four arguments stay null and the
		// activity still starts with only payParams and role.
		JSONArray  _jsonarray  = _json.optJSONArray("paydata");
		
		BlipayPayArgs alipayArgs = null;
		BlipayWapPayArgs alipayWapArgs = null;
		WftWXH5PayArgs wftH5PayArgs = null;
		WftPayArgs wftPayArgs = null;
		if(null != _jsonarray)
		{
			// If two entries share a paytype, the later one replaces the earlier; for example, two
			// "alipay" entries leave only the second's values.
			for(int i = 0; i< _jsonarray.length(); i ++)
			{
				JSONObject jsonObj = _jsonarray.optJSONObject(i);
				
				String payid = jsonObj.optString("paytype");
				// optString returns "" for an absent key, so an entry without paytype matches none
				// of the four types and is skipped.
				if(payid.equals(ALIPAY_JSON_TYPE))
				{
					String alipayid = jsonObj.optString("appid");
					String subject  = jsonObj.optString("subject");
					String body		= jsonObj.optString("body");
					String rmb		= jsonObj.optString("rmb");
					String notifyUrl= jsonObj.optString("notifyurl");
					String outTradeNo= jsonObj.optString("outtradeNo");

					String partner = jsonObj.optString("partner");
					String sellerID= jsonObj.optString("sellerid");
					String myprivatekey= jsonObj.optString("myprivateKey");
					
					alipayArgs = new BlipayPayArgs(alipayid, subject, body, rmb, notifyUrl, outTradeNo, partner, sellerID, myprivatekey);
				}
				if(payid.equals(ALIPAY_WAP_JSON_TYPE))
				{
					String alipayWapUrl = jsonObj.optString("url");
					String alipaySuccUrl = jsonObj.optString("successUrl");
					alipayWapArgs = new BlipayWapPayArgs(alipayWapUrl,alipaySuccUrl);
				}
				if(payid.equals(WEIXIN_WAP_JSON_TYPE))
				{
					String H5Url = jsonObj.optString("url");
					String H5SuccessUrl = jsonObj.optString("successUrl");
					String payway = jsonObj.optString("payway");
					String msg = jsonObj.optString("msg");
					wftH5PayArgs = new WftWXH5PayArgs(H5Url,H5SuccessUrl,payway,msg);
				}
				if(payid.equals(WEIXIN_APP_JSON_TYPE))
				{
					String tokenId = jsonObj.optString("token_id");
					String appId = jsonObj.optString("app_id");
					String payway = jsonObj.optString("payway");
					String msg = jsonObj.optString("msg");
					wftPayArgs = new WftPayArgs(tokenId, appId, payway, msg);
				}
			}
		}

		pay4JooyuuByArgs(alipayArgs, alipayWapArgs, wftH5PayArgs, wftPayArgs, payParams, role);

	}

	
	/**
	 * 集成微信和支付宝支付
	 */
	private static void pay4JooyuuByArgs(BlipayPayArgs alipayArgs, BlipayWapPayArgs alipayWapArgs, WftWXH5PayArgs wftH5PayArgs, WftPayArgs wftPayArgs, PayParams payParams, GameRoleInfo role)
	{
		// payParams and role are put in the extras every time, whatever payment types were found.
		Intent intent = new Intent();
		intent.putExtra("payParams", payParams);
		intent.putExtra("gameRoleInfo", role);

		//判断具体的支付类型
		if(null != alipayArgs)
		{
			intent.putExtra("alipayid", alipayArgs.alipayid);
			intent.putExtra("subject", alipayArgs.subject);
			intent.putExtra("body", alipayArgs.body);
			intent.putExtra("rmb", alipayArgs.rmb);
			intent.putExtra("notifyUrl", alipayArgs.notifyUrl);
			intent.putExtra("outTradeNo", alipayArgs.outTradeNo);
			intent.putExtra("partner", alipayArgs.partner);
			intent.putExtra("sellerID", alipayArgs.sellerID);
			intent.putExtra("myPrivateKey", alipayArgs.myPrivateKey);
			// Both Alipay branches set the same "is_alip" flag, so the activity cannot tell native
			// from WAP by this flag alone.
			intent.putExtra("is_alip", "yes");
		}
		if(null != alipayWapArgs)
		{
			intent.putExtra("aliWapUrl", alipayWapArgs.alipayWapUrl);
			intent.putExtra("aliWepSuccessUrl", alipayWapArgs.alipaySuccessUrl);
			intent.putExtra("is_alip", "yes");
		}
		if(null != wftH5PayArgs)
		{
			intent.putExtra("wftWxh5PayUrl", wftH5PayArgs.H5Url);
			intent.putExtra("wftWxh5PaySuccessUrl", wftH5PayArgs.H5SuccessUrl);
			intent.putExtra("payway", wftH5PayArgs.payWay);
			intent.putExtra("msg", wftH5PayArgs.msg);
			intent.putExtra("is_wxpay", "yes");
		}
		if(null != wftPayArgs)
		{
			intent.putExtra("tokenId", wftPayArgs.tokenId);
			intent.putExtra("appId", wftPayArgs.appId);
			// The "payway" and "msg" keys are shared with the H5 branch, so when both WeChat
			// argument objects exist, the app values written here win.
			intent.putExtra("payway", wftPayArgs.payWay);
			intent.putExtra("msg", wftPayArgs.msg);
			intent.putExtra("is_wxpay", "yes");
		}

		// The stored activityInstance launches the screen, not the activity passed to doSdkPay.
		intent.setClass(activityInstance, MainPaymentActivity.class);
		activityInstance.startActivity(intent);
	
	}
}
