/*
 * Shows a payment-method chooser for one order. Product name, gold count and total price come from
 * the Intent's pay params and the helper's stored params. Tapping the Alipay or WeChat row sets
 * the pay type (1 or 2) and sends a pay request through JyApiManager. The callback decrypts or
 * reads the returned pay args, and pay4Jooyuu then picks a JyPayHelper route from the pay type and
 * the pay_channel of the last paydata entry. A "success" result in onActivityResult notifies the
 * SDK listener and finishes every collected payment activity; API failures go to
 * afterPaySDKFailed.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceString;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.util.CryptAES;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;
import com.allalio.hlsdk.util.LoadingProgressDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPaymentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle set to the most recently created instance.
	 */
	public static MainPaymentActivity mainPaymentActivity;

	private LinearLayout weixinPayLayout,aliPayLayout,bankPayLayout, cardPayLayout, morePayLayout, actionLayout;
	private ImageView alipayImageView, wxImageView, bankImageView, cardImageView, alipayRightView, bankRightView;
	private ImageView wxRightView, cardRightView;
	private TextView payActionDownTextView;
	private TextView productTextView, numberTextView, valueTextView, exchangeTextView;
	private Intent payInfoIntent;
	PayParams payParams;
	GameRoleInfo gameRoleInfo;
	private SDKListener fsListener;
	private MainPaymentActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"jy_act_mainpay_layout");
		PayActivityCollector.addActivity(this);
		mainPaymentActivity = this;
		instance = this;
		// setProductInfo and isShowPayLayout below write to views assigned in initView, so they
		// depend on initView having run before this point.
		payInfoIntent = getIntent();
		fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		payParams = (PayParams) getIntent().getSerializableExtra("payParams");
		gameRoleInfo = (GameRoleInfo) getIntent().getSerializableExtra("gameRoleInfo");
		setProductInfo(payInfoIntent);
		isShowPayLayout(payInfoIntent);
	}

	@Override
	public void initView(View contentView) {
		super.initView(contentView);
		weixinPayLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_wx");
		bankPayLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_bank");
		aliPayLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_alipay");
		cardPayLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_card");
		morePayLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_more");
		actionLayout = (LinearLayout) contentView.findViewWithTag("jy_paytype_item_action");
		payActionDownTextView = (TextView) contentView.findViewWithTag("jy_paytype_action_down_tv");
		productTextView = (TextView) contentView.findViewWithTag("jy_paytype_product_tv");
		numberTextView = (TextView) contentView.findViewWithTag("jy_paytype_number_tv");
		valueTextView = (TextView) contentView.findViewWithTag("jy_paytype_value_tv");
		exchangeTextView = (TextView) contentView.findViewWithTag("jy_paytype_exchange_tv");
		alipayImageView = (ImageView) contentView.findViewWithTag("jy_paytype_alipay_logo_iv");
		wxImageView = (ImageView) contentView.findViewWithTag("jy_paytype_item_wx_logo_iv");
		bankImageView = (ImageView) contentView.findViewWithTag("jy_paytype_item_bank_logo_iv");
		cardImageView = (ImageView) contentView.findViewWithTag("jy_paytype_item_card_logo_iv");
		alipayRightView = (ImageView) contentView.findViewWithTag("jy_paytype_alipay_go_iv");
		wxRightView = (ImageView) contentView.findViewWithTag("jy_paytype_item_wx_go_iv");
		bankRightView = (ImageView) contentView.findViewWithTag("jy_paytype_item_bank_go_iv");
		cardRightView = (ImageView) contentView.findViewWithTag("jy_paytype_item_card_go_iv");

		// 添加点击事件
		weixinPayLayout.setOnClickListener(this);
		bankPayLayout.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		cardPayLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	@Override
	public void setViewStyle() {
		super.setViewStyle();

		setImageViewSrc(alipayImageView, "jy_pay_alipay_bg");
		setImageViewSrc(wxImageView, "jy_pay_wx_bg");
		setImageViewSrc(bankImageView, "jy_pay_bank_bg");
		setImageViewSrc(cardImageView, "jy_pay_card_bg");
		setImageViewSrc(alipayRightView, "jy_pay_back_bg");
		setImageViewSrc(wxRightView, "jy_pay_back_bg");
		setImageViewSrc(bankRightView, "jy_pay_back_bg");
		setImageViewSrc(cardRightView, "jy_pay_back_bg");

		// All four rows get the same pressed-state drawable pair from crMgmt.
		ResourceUtils.setBackground(aliPayLayout,
				crMgmt.getStatusDrawable("jy_abc_list_pressed_holo", "jy_abc_list_pressed_holo_light", true));
		ResourceUtils.setBackground(weixinPayLayout,
				crMgmt.getStatusDrawable("jy_abc_list_pressed_holo", "jy_abc_list_pressed_holo_light", true));
		ResourceUtils.setBackground(bankPayLayout,
				crMgmt.getStatusDrawable("jy_abc_list_pressed_holo", "jy_abc_list_pressed_holo_light", true));
		ResourceUtils.setBackground(cardPayLayout,
				crMgmt.getStatusDrawable("jy_abc_list_pressed_holo", "jy_abc_list_pressed_holo_light", true));

		setTextViewDrawableRight(instance,payActionDownTextView, ResourceString.getString("jy_pay_msg_down"), "jy_pay_more_bg1");

	}

	/**
	 * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing for
	 * a drawable without bounds.
	 */
	private void setTextViewDrawableRight(Context ctx, TextView tv, String text, String drawableName) {

		tv.setText(text);
		tv.setSingleLine(true);
		Drawable drawable = CustomResourceMgmt.getInstance(ctx).getDrawable(drawableName, false);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 *	设置商品信息
	 */
	private void setProductInfo(Intent payInfoIntent) {
		String pay_money = payParams.getPayMoney()+"";
		// These defaults hold only when the helper has no stored pay params.
		String goodsName = "元宝";
		String exchangeRate = "10";
		PayParams fsPayParams = FsLocalSaveHelper.getInstance().getFsPayParams();
		if(fsPayParams!=null) {
			goodsName = fsPayParams.getGoodsName();
			exchangeRate = String.valueOf(fsPayParams.getExchangeGoldRate());
		}
		int gold = 0;
		if(!TextUtils.isEmpty(pay_money)) {
			float payMoney = Float.parseFloat(pay_money);
			// Throws NumberFormatException unless the rate's string form is a plain integer.
			int goldRate = Integer.parseInt(exchangeRate);
			// The cast truncates toward zero: 6.0 at rate 10 gives 60, and 0.99 at rate 10 gives
			// 9.
			gold = (int)(payMoney*goldRate);
		}
		productTextView.setText(goodsName);
		setPromptMsg(numberTextView, "数量：", String.valueOf(gold));
		// The prefix character is the fullwidth currency sign, placed before the raw pay amount.
		setPromptMsg(valueTextView, "总价：", "\uffe5" + pay_money);
		// With the defaults this reads "(1元=10元宝)".
		exchangeTextView.setText("(1元=" + exchangeRate + goodsName + ")");
	}

	/**
	 * Colors only endStr red: the span runs from the length of beginStr to the end. For "数量：" plus
	 * "60" that is characters 3 to 5. If either part is empty, the view is left unchanged.
	 */
	private void setPromptMsg(TextView textView, String beginStr, String endStr) {
		if (!TextUtils.isEmpty(beginStr) && !TextUtils.isEmpty(endStr)) {
			char[] begin = beginStr.toCharArray();
			String str = new StringBuffer().append(beginStr).append(endStr).toString();
			char[] all = str.toCharArray();
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(Color.RED), begin.length, all.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		}
	}

	/**
	 * Hides the bank, card and action rows no matter what the extras hold; the Alipay, WeChat and
	 * more rows keep the layout's visibility.
	 */
	private void isShowPayLayout(Intent intent) {
		String is_alip = intent.getStringExtra("is_alip");
		String is_wxpay = intent.getStringExtra("is_wxpay");
		bankPayLayout.setVisibility(View.GONE);
		cardPayLayout.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data Intent are ignored, so no tip is shown for them.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("resultCode");
		// The comparison ignores case. Any other value, including a missing one, shows the unpaid
		// tip and leaves the activity open.
		if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
			JyUtil.showTip(this, "恭喜，支付成功！");
			afterPaySDK(true, 0, "");
			// Closes this activity and every other activity registered in PayActivityCollector.
			PayActivityCollector.finishAll();
		} else {
			JyUtil.showTip(this, "订单未支付");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Run from onResume, so all four rows accept taps again whenever the activity returns to the
	 * foreground.
	 */
	private void restoreViewClickable() {
		aliPayLayout.setClickable(true);
		weixinPayLayout.setClickable(true);
		bankPayLayout.setClickable(true);
		cardPayLayout.setClickable(true);
	}

	/**
	 *	支付完成后通知SDK支付监听器
	 *	@param isSuccess 是否支付成功
	 * 	@param status 支付结果的状态码
	 *	@param msg 支付结果的描述
	 */
	private void afterPaySDK(boolean isSuccess, int status, String msg) {
		// On failure the first argument to onPayFailed is always 2. With no listener set, the
		// result is only logged.
		if (fsListener != null) {
			if (isSuccess) {
				fsListener.onPaySuccess();
			} else {
				fsListener.onPayFailed(2, status, msg);
			}
		} else {
			JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
		}
	}
	
	@Override
	public void onClick(View v) {
		// The second if is not an else-if, but a view can match only one row, so at most one
		// branch runs.
		if (v == aliPayLayout) {
			payParams.setPayType(1);
			doSdkPay(this, payParams, gameRoleInfo);
		} if (v == weixinPayLayout) {
			// Without the WeChat package installed, a dialog is shown and no pay request is sent.
			if(!JyGameHelper.hasInstallApk(this, PayManagement.WXPackageName)) {
				JyUtil.showDefaultDialog(instance,"提示", "请先安装微信!");
				return;
			}
			payParams.setPayType(2);
			doSdkPay(this, payParams, gameRoleInfo);
		}
	}

	public void doSdkPay(final Activity activity, PayParams payParams, GameRoleInfo gameRoleInfo) {
		JyLog.i("HLSDK doSdkPay pay 001");
		Log.d("pay_money", payParams.getPayMoney()+"");
		Log.d("PayType", payParams.getPayType()+"");
		// A null result is dropped silently. The "code" entry must be an Integer, or the cast
		// fails.
		JyApiManager.getInstance().callPayRequest(activity, payParams, gameRoleInfo, new IApiCallback() {
			@Override
			public void onApiCallback(Map<String, Object> result) {
				if (result != null) {
					JyLog.e("doSdkPay result==" + result.toString());
					int code = (Integer) result.get("code");
					if (code == 0) {
						String enc_type = (String) result.get("enc_type");
						String fs_bill_no = (String) result.get("fs_bill_no");
						JSONObject jsPayArgs = null;
						String payArgs = null;
						String desc = "";
						// With "AES" encryption, pay_args is an encrypted string and is decrypted;
						// otherwise pay_args must be a JSONObject.
						if (!TextUtils.isEmpty(enc_type) && enc_type.equals("AES")) {
							desc = (String) result.get("pay_args");
							payArgs = CryptAES.AES_Decrypt("YOUR_AES_KEY_HERE", desc);
						} else {
							JSONObject ptcData = (JSONObject) result.get("pay_args");
							payArgs = ptcData.toString();
						}
						try {
							if (TextUtils.isEmpty(payArgs)) {
								JyLog.e("onPayRequestCallback,api error,payArgs is empty");
								// This branch runs only when code is 0, so the listener receives
								// status 0.
								afterPaySDKFailed(code, "充值API参数不能为空！");
								return;
							}
							jsPayArgs = new JSONObject(payArgs);
							Log.d("jsPayArgs", jsPayArgs.toString());
							
							// Uses the pay type that onClick set on payParams before calling
							// doSdkPay.
							pay4Jooyuu(fs_bill_no,jsPayArgs, payParams.getPayType());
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
	
	/**
	 * Jooyuu 支付
	 */
	private void pay4Jooyuu(String fs_bill_no,JSONObject payArgs,int payType){
		
		String msg = "";
		String url = "";
		// Each pass overwrites msg, url and pay_channel, so the last entry wins. Entries with
		// channels 1 and then 2 give channel 2, which is Alipay H5. Without paydata, the channel
		// stays 0.
		JSONArray paydata = payArgs.optJSONArray("paydata");
		int pay_channel = 0;
		if (paydata != null) {
			// 取最后一条支付数据的url和pay_channel
			for(int i = 0;i < paydata.length();i++){
				JSONObject payItem = paydata.optJSONObject(i);
				msg = payItem.optString("msg");
				url = payItem.optString("url");
				pay_channel = payItem.optInt("pay_channel");
				
			}
		}
		// Routing: pay type 1 with channel 2 goes to alipay, channel 1 to alipayAPP, and channel 4
		// to weixinPay. Pay type 2 with channel 3 or 4 goes to weixinPay. Any other combination,
		// including channel 0, does nothing and shows no message.
		if(payType == 1){//支付宝
			
			if(pay_channel == 2){//H5
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().alipay(instance, aliPayLayout, url);
				} else {
					Toast.makeText(instance,"支付宝H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
				
			}else if(pay_channel == 1){//APP
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().alipayAPP(instance, aliPayLayout, url);
				} else {
					Toast.makeText(instance,"支付宝app支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
				
			}else if(pay_channel == 4){//银联快捷
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, aliPayLayout, url, pay_channel);
				} else {
					Toast.makeText(instance,"银联快捷支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			}
		}else if (payType == 2){//微信
			
			if(pay_channel == 3){//H5
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, weixinPayLayout, url, pay_channel);
				}else {
					Toast.makeText(instance,"微信H5支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			}else if(pay_channel == 4){//银联快捷
				if (!TextUtils.isEmpty(url)) {
					JyPayHelper.getInstance().weixinPay(instance, weixinPayLayout, url, pay_channel);
				} else {
					Toast.makeText(instance,"银联快捷支付出错，请联系客服", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 *	支付失败后通知SDK支付监听器
	 *	@param status 支付结果的状态码
	 *	@param msg 支付结果的描述
	 */
	private static void afterPaySDKFailed(int status, String msg) {
		// Static, so it cannot use the instance field; it reads the listener from the helper at
		// each call.
		SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		if (fsListener != null) {
			fsListener.onPayFailed(2, status, msg);
		} else {
			JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
		}
	}
	// 按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes all collected payment activities; repeated key events
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			PayActivityCollector.finishAll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		restoreViewClickable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive this activity.
		LoadingProgressDialog.getInstance().disProgressDialog();
		PayActivityCollector.removeActivity(this);
	}

}
