/*
 * Shows a web payment page for the bill number passed in the Intent, and lets the page's script
 * call back into this activity through a JavaScript bridge named "tuling". The page picks a
 * channel and calls one of the @JavascriptInterface methods. Each one hands the URL to JyPayHelper
 * with this activity, or starts Google Pay with the Intent's pay params and role info. The
 * activity registers with PayActivityCollector on create and unregisters on destroy, and it
 * publishes itself through a static field.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.payment.jyoupay.utils.JyPayHelper;
import com.allalio.hlsdk.resource.base.BaseActivity;

/**
* WEB支付 
 */
public class LiMaoWebPaymentActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static handle used by GooglePay(). onDestroy clears it only when it still points at this
	 * object, so destroying an older instance cannot wipe a newer one.
	 */
	public static LiMaoWebPaymentActivity liMaoWebPaymentActivity;
	/**
	 *	UI对象
	 */
	private ImageView logo_close;
	private WebView layoutContentWv;
	
	/**
	 *	数据对象
	 */
	private Intent payInfoIntent;
	private PayParams payParams;
	private GameRoleInfo gameRoleInfo;
	/**
	 * If the Intent has no "hlBillNo" extra, the page URL ends in the text "null", because that is
	 * what string concatenation produces.
	 */
	private String hlBillNo;// 渠道返回的hlBillNo
	private SDKListener fsListener;
	/**
	 * Same object as this; the bridge methods pass it to JyPayHelper as the Activity.
	 */
	private LiMaoWebPaymentActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,"jy_act_limao_webpay_layout");
		PayActivityCollector.addActivity(this);
		liMaoWebPaymentActivity = this;
		instance = this;
		fsListener = FsLocalSaveHelper.getInstance().getFsListener();
		setProductInfo(payInfoIntent);
	}
	
	/**
	 * 读取支付参数，初始化WebView并加载支付页面
	 */
	@Override
	public void initView(View contentView) {
		// The casts throw ClassCastException if the caller stored other types under these keys.
		payInfoIntent = getIntent();
		payParams = (PayParams) payInfoIntent.getSerializableExtra("payParams");
		gameRoleInfo = (GameRoleInfo) payInfoIntent.getSerializableExtra("gameRoleInfo");
		hlBillNo=(String) payInfoIntent.getSerializableExtra("hlBillNo");
		// Views are found by tag, and findViewWithTag returns null when no view carries the tag,
		// so the layout must define both tags.
		layoutContentWv = (WebView) contentView.findViewWithTag("layout_content_wv");
		logo_close = (ImageView) contentView.findViewWithTag("logo_close");
		logo_close.setOnClickListener(this);
		WebSettings webSettings = layoutContentWv.getSettings();
    	layoutContentWv.setVerticalScrollBarEnabled(false); //取消WebView中滚动条
        webSettings.setSupportZoom(false); //设置WebView不支持放大
        webSettings.setSaveFormData(false);
        // JavaScript must be on for page script to reach the methods registered with
        // addJavascriptInterface below.
        webSettings.setJavaScriptEnabled(true);	// 启用JavaScript
        webSettings.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
        
        webSettings.setAppCacheEnabled(true);// 开启应用程序缓存
		webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开窗口
		
		// Images load automatically only on KITKAT and later; on older versions they stay off.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutContentWv.getSettings().setLoadsImagesAutomatically(true);
		} else {
			layoutContentWv.getSettings().setLoadsImagesAutomatically(false);
		}
		
		layoutContentWv.setWebChromeClient(mChromeClient);
		// Exposes this activity to page script as "tuling". On API 17 and later, only methods
		// annotated @JavascriptInterface can be called through it.
		layoutContentWv.addJavascriptInterface(this,"tuling");
		
		
		// The page URL carries the bill number as the hlBillNo query parameter.
		loadUrl("https://sdk.paygate.example/androidpay/pay_index.html?hlBillNo="+hlBillNo);
	}
	
	private WebChromeClient mChromeClient = new WebChromeClient() {
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
			// GPS权限回调
			callback.invoke(origin, false, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	};
	
	/**
	 *	读取商品信息
	 */
	private void setProductInfo(Intent payInfoIntent) {
		// Parses the amount as a float and the rate as an int without keeping either value. A
		// non-numeric rate throws NumberFormatException during onCreate.
		String pay_money = payParams.getPayMoney()+"";
		String exchangeRate = "10";
		PayParams fsPayParams = FsLocalSaveHelper.getInstance().getFsPayParams();
		if(fsPayParams!=null) {
			fsPayParams.getGoodsName();
			exchangeRate = String.valueOf(fsPayParams.getExchangeGoldRate());
		}
		if(!TextUtils.isEmpty(pay_money)) {
			Float.parseFloat(pay_money);
			Integer.parseInt(exchangeRate);
		}
	}
	
	private void loadUrl(String url){
		// Does nothing if the WebView was never found.
		if(layoutContentWv != null){
			layoutContentWv.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==logo_close){
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayActivityCollector.removeActivity(this);
		if (liMaoWebPaymentActivity == this) {
			liMaoWebPaymentActivity = null;
		}
	}

	/**
	 * Page script calls this and the bridge methods below; each one receives a URL from the page
	 * and passes it on unchanged.
	 */
	@JavascriptInterface
	public void OpenPayssionWebUrl(String payUrl) {
		JyPayHelper.getInstance().webPay(instance,payUrl);
	}
	
	@JavascriptInterface
	public void OpenPayermaxWebUrl(String payUrl) {
		JyPayHelper.getInstance().payermaxWebPay(instance,payUrl);
	}
	
	@JavascriptInterface
	public void OpenWeChatWebUrl(String payUrl) {
		// The fixed 2 goes to weixinPay as its channel argument, whereas MainPaymentActivity
		// passes the server's pay_channel there.
		JyPayHelper.getInstance().weixinPay(instance,payUrl,2);
	}

	@JavascriptInterface
	public void OpenAlipayWebUrl(String payUrl) {
		JyPayHelper.getInstance().alipay(instance,payUrl);
	};
	
	@JavascriptInterface
	public void OpenAlipayAppUrl(String payUrl) {
		JyPayHelper.getInstance().alipayAPP(instance,payUrl);
		Log.e("TAG", "url====="+payUrl);
	};
	
	@JavascriptInterface
	public void close() {
		// Lets the page close the activity.
		this.finish();
	};
	
	@JavascriptInterface
	public void GooglePay() {
		// Uses the static instance field, and the pay params and role info read from the Intent in
		// initView.
		GooglePaymentManager.getInstance().openGooglePay(liMaoWebPaymentActivity,payParams,gameRoleInfo, false);
	}
	
	
}
