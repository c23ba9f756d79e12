/*
 * Shows a payment-method picker for one order, creates a server order for the chosen method and
 * then launches that method's payment flow. onCreate reads PayParams and GameRoleInfo from the
 * intent, shows the price, fetches the coin balance and preselects pay type 7 through doSdkPay.
 * Each row tap writes a pay type into the shared payParams and calls doSdkPay, which highlights
 * the row, closes the isRequstAchieve gate and asks JyApiManager for an order; a matching
 * successful reply caches the bill number, pay arguments and URL and opens the gate. The confirm
 * button then hands that cache to pay4Jooyuu, which dispatches on pay type and channel to
 * JyPayHelper or GooglePaymentManager. Results reach the game through the SDKListener held by
 * FsLocalSaveHelper, and PayActivityCollector closes all pay screens on success or back.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.helper.JyGameHelper;
import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyApiManager;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.payment.jyoupay.utils.JyPayHelper;
import com.allalio.hlsdk.resource.base.BaseActivity;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.util.CryptAES;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;
import com.allalio.hlsdk.util.LoadingProgressDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up by tag rather than by id in initView, and this activity is the single click
 * listener for every payment row, the close icon and the confirm button.
 */
public class LiMaoPaymentActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Self reference used as the Context for toasts, dialogs and JyPayHelper calls from inside
	 * anonymous callbacks, where this would mean the callback object.
	 */
	private LiMaoPaymentActivity instance;

	/** 微信. */
	private LinearLayout weixin_layout;

	/** 支付宝. */
	private LinearLayout alipay_layout;

	private LinearLayout mycard_layout;
	private LinearLayout mycard_tw_layout;

	private EditText mycard_count_cardnumber;
	private EditText mycard_count_cardpassword;

	private LinearLayout payssion_layout;
	private LinearLayout paypal_layout;
	
	private LinearLayout visa_layout;

	private Intent payInfoIntent;

	private PayParams payParams;
	GameRoleInfo gameRoleInfo;

	private TextView pay_money_text;

	private TextView product_name_text;

	private LinearLayout google_layout;

	/**
	 * Static handle to the live instance; pay4Jooyuu passes it to GooglePaymentManager for pay
	 * type 11, and onDestroy clears it only if it still points to the instance being destroyed.
	 */
	public static LiMaoPaymentActivity liMaoPaymentActivity;

	private TextView pay_money_tv;

	private TextView limaobi_balance_tv;

	private ImageView logo_close;

	/**
	 * mFsBillNo, mJsPayArgs, mPaypalClientToken, mPaypalMoney and mPayUrl hold the last successful
	 * order reply from doSdkPay and are read only when confirm_recharge is tapped.
	 */
	private String mFsBillNo;

	private JSONObject mJsPayArgs;

	private Button confirm_recharge;

	private String mPaypalClientToken;

	private String mPaypalMoney;

	private LinearLayout truemoney_layout;

	private String mPayUrl;

	private String productName;

	private String showMoney;

	/**
	 * Gate for confirm_recharge: false from the start of each doSdkPay request until a reply for
	 * the still-selected pay type has been parsed and cached.
	 */
	private boolean isRequstAchieve;

	private LinearLayout line_pay_layout;

	private LinearLayout zhifu_local_payment_layout;

	/**
	 * Set from the show_googlepay flag of each successful order reply; decides whether
	 * google_layout is visible.
	 */
	private boolean showGooglePay = false;

	/**
	 * Fetched once in onCreate and used by afterPaySDK; afterPaySDKFailed looks the listener up
	 * again from FsLocalSaveHelper instead.
	 */
	private SDKListener fsListener;

	/**
	 * payParams must be read from the intent before setProductInfo and doSdkPay, which both
	 * dereference it; the preselection at the end issues the first order request, so confirm can
	 * work without any row being tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "jy_act_limao_pay_layout");
		// Registered so finishAll in onActivityResult and onKeyDown closes this screen together
		// with the other payment screens.
		PayActivityCollector.addActivity(this);
		liMaoPaymentActivity = this;
		instance = this;
		payInfoIntent = getIntent();
		fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		payParams = (PayParams) getIntent().getSerializableExtra("payParams");
		gameRoleInfo = (GameRoleInfo) getIntent().getSerializableExtra("gameRoleInfo");

		setProductInfo(payInfoIntent);
		// 获取用户的狸猫币余额
		doAccountInfo(LiMaoPaymentActivity.this);
		// 默认选中 Visa 支付
		payParams.setPayType(7);
		// Starts with visa_layout highlighted and pay type 7 already written into payParams.
		doSdkPay(this, payParams, gameRoleInfo, visa_layout);
	}

	/**
	 * Every tag must exist in the layout, because each found view is used right after without a
	 * null check.
	 */
	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		weixin_layout = (LinearLayout) rootView.findViewWithTag("weixin_layout");
		alipay_layout = (LinearLayout) rootView.findViewWithTag("alipay_layout");

		mycard_layout = (LinearLayout) rootView.findViewWithTag("mycard_layout");
		mycard_tw_layout = (LinearLayout) rootView.findViewWithTag("mycard_tw_layout");
		mycard_count_cardnumber = (EditText) rootView.findViewWithTag("mycard_count_cardnumber");
		mycard_count_cardpassword = (EditText) rootView.findViewWithTag("mycard_count_cardpassword");
		payssion_layout = (LinearLayout) rootView.findViewWithTag("payssion_layout");
		paypal_layout = (LinearLayout) rootView.findViewWithTag("paypal_layout");
		
		visa_layout = (LinearLayout) rootView.findViewWithTag("visa_layout");
		pay_money_text = (TextView) rootView.findViewWithTag("pay_money_text");
		product_name_text = (TextView) rootView.findViewWithTag("product_name_text");

		google_layout = (LinearLayout) rootView.findViewWithTag("google_layout");
		pay_money_tv = (TextView) rootView.findViewWithTag("pay_money_tv");
		limaobi_balance_tv = (TextView) rootView.findViewWithTag("limaobi_balance_tv");
		logo_close = (ImageView) rootView.findViewWithTag("logo_close");

		confirm_recharge = (Button) rootView.findViewWithTag("confirm_recharge");
		truemoney_layout = (LinearLayout) rootView.findViewWithTag("truemoney_layout");
		line_pay_layout = (LinearLayout) rootView.findViewWithTag("line_pay_layout");
		zhifu_local_payment_layout = (LinearLayout) rootView.findViewWithTag("zhifu_local_payment_layout");
		weixin_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		logo_close.setOnClickListener(this);

		mycard_layout.setOnClickListener(this);
		mycard_tw_layout.setOnClickListener(this);
		paypal_layout.setOnClickListener(this);
		payssion_layout.setOnClickListener(this);
		confirm_recharge.setOnClickListener(this);
		visa_layout.setOnClickListener(this);
		google_layout.setOnClickListener(this);
		truemoney_layout.setOnClickListener(this);
		line_pay_layout.setOnClickListener(this);
		zhifu_local_payment_layout.setOnClickListener(this);

	}

	@Override
	public void setViewStyle() {
		super.setViewStyle();
	}

	/**
	 * Shows the order amount as the currency sign followed by the string form of
	 * PayParams.getPayMoney().
	 */
	private void setProductInfo(Intent data) {
		String money = "" + payParams.getPayMoney();
		PayParams fsPayParams = FsLocalSaveHelper.getInstance().getFsPayParams();
		String rate = "10";
		if (fsPayParams != null) {
			fsPayParams.getGoodsName();
			rate = String.valueOf(fsPayParams.getExchangeGoldRate());
		}

		if (!TextUtils.isEmpty(money) ) {
			float price = Float.parseFloat(money);
			int coinrate = Integer.parseInt(rate);
		}
		pay_money_tv.setText("￥" + money);
	}

	/**
	 * Sets the text to prefixText followed by highlightText with only the tail in red: the span
	 * runs from the prefix length to the combined length, so prefix "Pay " (4 chars) and "30"
	 * colour characters 4 to 6. If either string is empty the view is left unchanged.
	 */
	private void setPromptMsg(TextView textView, String prefixText, String highlightText) {
		if (!TextUtils.isEmpty(prefixText) && !TextUtils.isEmpty(highlightText)) {
			// 设置不同的颜色
			char[] moneyChars = prefixText.toCharArray();
			StringBuffer sb = new StringBuffer();
			sb.append(prefixText);
			sb.append(highlightText);
			String moneys = sb.toString();
			char[] value_moneyChars = moneys.toCharArray();
			SpannableStringBuilder style = new SpannableStringBuilder(moneys);
			style.setSpan(new ForegroundColorSpan(Color.RED), moneyChars.length, value_moneyChars.length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		}
	}

	/**
	 * The returned intent's resultCode extra decides the outcome: "success" in any letter case
	 * reports success to the listener and closes every collected pay screen; anything else,
	 * including a missing extra, only shows an unpaid tip and keeps this screen open. A null
	 * intent returns before super is called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("resultCode");
		if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
			JyUtil.showTip(this, "恭喜，支付成功！");
			afterPaySDK(true, 0, "");
			PayActivityCollector.finishAll();
		} else {
			JyUtil.showTip(this, "订单未支付");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called from onResume so the alipay_layout and weixin_layout rows and the close icon accept
	 * taps again each time the activity comes back to the front.
	 */
	private void restoreViewClickable() {
		alipay_layout.setClickable(true);
		weixin_layout.setClickable(true);
		logo_close.setClickable(true);
	}

	/**
	 * Forwards the outcome to the listener held since onCreate; failures carry a fixed first
	 * argument of 2 plus the given code and message, and a missing listener only logs.
	 */
	private void afterPaySDK(boolean ok, int errorcode, String errorMsg) {
		if (fsListener != null) {
			if (ok) {
				fsListener.onPaySuccess();
			} else {
				fsListener.onPayFailed(2, errorcode, errorMsg);
			}
		} else {
			JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
		}
	}

	/**
	 * Each branch compares the view by identity; a row tap first writes its pay type into the
	 * shared payParams, then requests a fresh order through doSdkPay. Codes set here:
	 * alipay_layout 1, weixin_layout 2, mycard_tw_layout 5, payssion_layout 6, visa_layout 7,
	 * paypal_layout 8, google_layout 11, mycard_layout 12, zhifu_local_payment_layout 21,
	 * truemoney_layout 22, line_pay_layout 23.
	 */
	@Override
	public void onClick(View v) {
		if (v == logo_close) {
			// finish does not return, so the remaining checks still run, but none of them match
			// the close icon.
			finish();
		}

		if (v == alipay_layout) {
			payParams.setPayType(1);
			doSdkPay(this, payParams, gameRoleInfo, alipay_layout);
		}
		if (v == weixin_layout) {
			// 判断是否安装了微信
			if (!JyGameHelper.hasInstallApk(this, PayManagement.WXPackageName)) {
				JyUtil.showDefaultDialog(instance, "提示", "请先安装微信!");
			} else {
				payParams.setPayType(2);
				doSdkPay(this, payParams, gameRoleInfo, weixin_layout);
			}
		}

		if (v == paypal_layout) {
			payParams.setPayType(8);
			doSdkPay(this, payParams, gameRoleInfo, paypal_layout);
		}
		
		if (v == google_layout) {
			payParams.setPayType(11);
			doSdkPay(this, payParams, gameRoleInfo, google_layout);
		}
		
		if (v == mycard_layout) {
			payParams.setPayType(12);
			doSdkPay(this, payParams, gameRoleInfo, mycard_layout);
		}
		
		if (v == mycard_tw_layout) {
			payParams.setPayType(5);
			doSdkPay(this, payParams, gameRoleInfo, mycard_tw_layout);
		}
		
		if (v == payssion_layout) {
			payParams.setPayType(6);
			doSdkPay(this, payParams, gameRoleInfo, payssion_layout);
		}

		if (v == confirm_recharge) {
			// 确认充值
			if (isRequstAchieve) {
				// Uses the fields cached by the last matching doSdkPay reply; before such a reply
				// arrives, or after a failed one, only the toast below is shown.
				pay4Jooyuu(mFsBillNo, mJsPayArgs, payParams.getPayType(),mPaypalClientToken,mPaypalMoney,mPayUrl);
			} else {
				Toast.makeText(LiMaoPaymentActivity.this, "請先選擇充值方式!", Toast.LENGTH_SHORT).show();
			}
		}

		if (v == visa_layout) {
			payParams.setPayType(7);
			doSdkPay(this, payParams, gameRoleInfo, visa_layout);
		}
		if (v == truemoney_layout) {
			payParams.setPayType(22);
			doSdkPay(this, payParams, gameRoleInfo, truemoney_layout);
		}
		if (v == line_pay_layout) {
			payParams.setPayType(23);
			doSdkPay(this, payParams, gameRoleInfo, line_pay_layout);
		}

		if (v == zhifu_local_payment_layout) {
			payParams.setPayType(21);
			doSdkPay(this, payParams, gameRoleInfo, zhifu_local_payment_layout);
		}
	}

	/**
	 * Requests a coin payment for the order; the reply's msg is toasted in every non-null case and
	 * the screen closes only when code is 0.
	 */
	private void doLiMaoPay(final Activity activity, PayParams payParams, GameRoleInfo roleInfo) {
		JyLog.i("HLSDK doSdkPay pay 001");
		Log.d("pay_money", "" + payParams.getPayMoney());
		Log.d("PayType", "" + payParams.getPayType());
		JyApiManager.getInstance().callLiMaoPayRequest(activity, payParams, roleInfo, new IApiCallback() {
			@Override
			public void onApiCallback(Map<String, Object> result) {
				if (result != null) {
					JyLog.e("doLiMaoPay result==" + result.toString());

					int code = (Integer) result.get("code");
					String msg = (String) result.get("msg");

					if (code == 0) {
						finish();
					}

					Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Fetches the account's coin balance; the reply is posted to the UI thread before
	 * limaobi_balance_tv is touched, and the text changes only when code is 0, so a failed call
	 * leaves the layout's default text.
	 */
	private void doAccountInfo(final Activity activity) {
		JyLog.i("HLSDK doAccountInfo pay 001");
		KKUUApiManager.getInstance().callAccountInfoRequest(activity, new IKKUUSDKRequestCallback() {
			@Override
			public void onKKUUSDKRequestCallback(final Map<String, Object> result) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							JyLog.e("doLiMaoPay result==" + result.toString());

							int code = (Integer) result.get("code");
							String msg = (String) result.get("msg");
							String limaoCoin = (String) result.get("limao_coin");
							if (code == 0) {
								limaobi_balance_tv.setText("您当前拥有 " + limaoCoin + " 狸猫币");
							}

						}
					}
				});
			}
		});
	}

	/**
	 * Highlights the chosen row, closes the confirm gate and asks the server for an order of
	 * payParams' current type. On code 0 the reply's display texts are shown and its pay
	 * arguments, bill number, client token, money and pay_url are cached for pay4Jooyuu; a
	 * non-zero code, empty pay arguments or unparsable JSON is reported through afterPaySDKFailed
	 * and leaves the gate closed.
	 */
	public void doSdkPay(final Activity activity, final PayParams payParams, GameRoleInfo roleInfo, LinearLayout linearLayout) {
		// Captured before the request because a row tapped while it is in flight mutates the same
		// payParams object, and the reply is compared against this value.
		final int payType = payParams.getPayType();
		selectPayBtn(linearLayout);
		// Closed at once so a confirm tap during the request cannot use the previous method's
		// cached order.
		isRequstAchieve = false;
		JyLog.i("HLSDK doSdkPay pay 001");
		Log.d("pay_money", "" + payParams.getPayMoney());
		Log.d("PayType", "" + payParams.getPayType());
		JyApiManager.getInstance().callPayRequest(activity, payParams, roleInfo, new IApiCallback() {
			@Override
			public void onApiCallback(Map<String, Object> result) {
				if (result != null) {
					JyLog.e("doSdkPay result==" + result.toString());

					int code = (Integer) result.get("code");
					if (code == 0) {
						String billNo = (String) result.get("hl_bill_no"); // 返回平台的订单号
						String paypal_client_token = (String) result.get("paypal_client_token");

						String paypal_money = (String) result.get("paypal_money");
						
						String pay_url = (String) result.get("pay_url");
						productName = (String) result.get("pay_particulars");

						showMoney = (String) result.get("show_money");

						pay_money_text.setText(showMoney);
						product_name_text.setText(productName);

						// A successful reply must carry show_googlepay, since it is cast straight
						// to a boolean.
						showGooglePay = (boolean) result.get("show_googlepay");
						String strPayArgs = "";
						// With enc_type AES, pay_args arrives as an encrypted string and is
						// decrypted by CryptAES; otherwise it must already be a JSONObject and is
						// re-serialised, so both paths feed the same parser below.
						String encType = (String) result.get("enc_type");
						if (!TextUtils.isEmpty(encType) && encType.equals("AES")) {
							String aesStr = (String) result.get("pay_args");
							strPayArgs = CryptAES.AES_Decrypt("YOUR_AES_KEY", aesStr);
						} else {
							JSONObject jsonObject = (JSONObject) result.get("pay_args");
							strPayArgs = jsonObject.toString();
						}
						Log.e("TAG", "strPayArgs===========" + strPayArgs);
						try {
							// An empty result, for example an empty decrypted string, reports
							// failure with the reply's code 0 and returns before any field is
							// cached.
							if (TextUtils.isEmpty(strPayArgs)) {
								JyLog.e("onPayRequestCallback,api error,payArgs is empty");
								afterPaySDKFailed(code, "充值API参数不能为空！");
								return;
							}
							JSONObject jsPayArgs = new JSONObject(strPayArgs);
							Log.d("jsPayArgs", jsPayArgs.toString());
							mFsBillNo = billNo;
							mJsPayArgs = jsPayArgs;

							mPaypalClientToken = paypal_client_token;
							mPaypalMoney = paypal_money;

							mPayUrl = pay_url;
							// An answer for a method that is no longer chosen is not made ready.
							isRequstAchieve = payType == payParams.getPayType();
							// Visibility is reapplied on every successful reply, so the row can
							// appear or disappear between method changes.
							if (showGooglePay) {
								google_layout.setVisibility(View.VISIBLE);
							} else {
								google_layout.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							JyLog.e("hlsdkPay exception=" + e.getMessage(), e);
							afterPaySDKFailed(code, e.getMessage());
						}
					} else {
						String msg = (String) result.get("msg");
						afterPaySDKFailed(code, msg);
					}
				}
			}
		});

	}

	// 确认去支付
	private void pay4Jooyuu(String fsBillNo, JSONObject jsPayArgs, int payType,String paypalClientToken,String paypalMoney,String payUrl) {
		// Only the last entry of paydata counts, since each loop pass overwrites url and
		// payChannel: [{pay_channel:1,url:a},{pay_channel:2,url:b}] leaves channel 2 and url b.
		// Types 1 and 2 branch on that channel and use url; every other type uses payUrl instead.
		Log.e("TAG", "payType====" + payType);
		JSONArray jsonArray = jsPayArgs.optJSONArray("paydata");
		String url = "";
		int payChannel = 0;
		if (jsonArray != null) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObject = jsonArray.optJSONObject(j);
				String msg = jsonObject.optString("msg");
				url = jsonObject.optString("url");
				payChannel = jsonObject.optInt("pay_channel");
			}
		}

		// For type 1, channel 2 opens the H5 flow, channel 1 the app flow and channel 4 goes
		// through weixinPay; any other channel, including 0 when paydata is absent, does nothing.
		if (payType == 1) {
			if (payChannel == 2) {
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().alipay(instance, alipay_layout, url);
				} else {
					Toast.makeText(instance, "支付宝H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			} else if (payChannel == 1) {
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().alipayAPP(instance, alipay_layout, url);
				} else {
					Toast.makeText(instance, "支付宝app支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			} else if (payChannel == 4) {
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, alipay_layout, url, payChannel);
				} else {
					Toast.makeText(instance, "银联快捷支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			}

		} else if (payType == 2) {

			// Type 2 accepts channels 3 and 4, both through weixinPay with the channel passed
			// along; other channels do nothing.
			if (payChannel == 3) {

				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, weixin_layout, url, payChannel);
				} else {
					Toast.makeText(instance, "微信H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			} else if (payChannel == 4) {

				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, weixin_layout, url, payChannel);
				} else {
					Toast.makeText(instance, "银联快捷支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			} 

		} else if (payType == 4) {
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, mycard_layout, payUrl);
			} else {
				Toast.makeText(instance, "Mycard支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if (payType == 5) {
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, mycard_layout, payUrl);
			} else {
				Toast.makeText(instance, "Mycard支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if (payType == 6) {
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, mycard_layout, payUrl);
			} else {
				Toast.makeText(instance, "Payssion支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if (payType == 7) {
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, visa_layout, payUrl);
			} else {
				Toast.makeText(instance, "Visa支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if (payType == 8) {
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, paypal_layout, payUrl);
			} else {
				Toast.makeText(instance, "Paypal支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if(payType == 9){
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, google_layout, payUrl);
			} else {
				Toast.makeText(instance, "Paymentwall支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if(payType == 11){
			// Type 11 ignores the cached URL and opens GooglePaymentManager with the static
			// instance and the current payParams and role.
			GooglePaymentManager.getInstance().openGooglePay(liMaoPaymentActivity, payParams, gameRoleInfo, false);

		}else if(payType == 22){
			// Types 22, 23 and 21 all go through payermaxWebPay with google_layout as the view
			// argument.
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().payermaxWebPay(instance, google_layout, payUrl);
			} else {
				Toast.makeText(instance, "Payermax支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if(payType == 23){
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().payermaxWebPay(instance, google_layout, payUrl);
			} else {
				Toast.makeText(instance, "Payermax支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else if(payType == 21){
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().payermaxWebPay(instance, google_layout, payUrl);
			} else {
				Toast.makeText(instance, "Payermax支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
		}else {

			// Any other type, such as 12 set by mycard_layout, falls back to webPay with payUrl
			// and visa_layout.
			if (!TextUtils.isEmpty(payUrl)) {
				JyPayHelper.getInstance().webPay(instance, visa_layout, payUrl);
			} else {
				Toast.makeText(instance, "支付出錯，請聯系客服", Toast.LENGTH_LONG).show();
			}
	}

	}

	/**
	 * Static so the order callback can report failure without the instance; it looks the listener
	 * up on each call instead of using fsListener.
	 */
	private static void afterPaySDKFailed(int errorCode, String errMsg) {
		SDKListener listener = FsLocalSaveHelper.getInstance().getFsListener();
		if (listener != null) {
			listener.onPayFailed(2, errorCode, errMsg);
		} else {
			JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
		}
	}

	/**
	 * The first back event closes every collected pay screen and is consumed; repeats from a held
	 * key and all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			PayActivityCollector.finishAll();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreViewClickable();
	}

	/**
	 * Dismisses the shared loading dialog and unregisters from PayActivityCollector; the static
	 * reference is cleared only when it still names this instance, so a newer screen that already
	 * replaced it keeps its handle.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingProgressDialog.getInstance().disProgressDialog();
		PayActivityCollector.removeActivity(this);
		if (liMaoPaymentActivity == this) {
			liMaoPaymentActivity = null;
		}
	}

	/**
	 * Paints all eleven rows white first and then applies bg_pay_linear to the chosen row; the
	 * order matters because the chosen row is always one of the eleven, so resetting afterwards
	 * would erase the highlight.
	 */
	private void selectPayBtn(LinearLayout payItem) {
		mycard_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mycard_tw_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		payssion_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		paypal_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		visa_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		weixin_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		alipay_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		google_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		truemoney_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		line_pay_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		zhifu_local_payment_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		ResourceUtils.setBackground(payItem, crMgmt.getDrawable("bg_pay_linear", false));
	}

}
