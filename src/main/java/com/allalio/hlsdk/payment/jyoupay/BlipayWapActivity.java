package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.util.JyLog;

/**
 * 功能描述 <br>
 * 支付宝 H5 支付页 <br>
 * Loads the extra "alipayWapUrl". A page whose URL starts with "alipaySuccessUrl" (when that is
 * not empty) reports the payment as paid and closes all pay pages. Links to the Alipay app
 * (non-http schemes) are handed to the system.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BlipayWapActivity extends Activity {
	private String successUrl;
	private String payUrl;
	// 是否已经回调
	private boolean isCallback = false;

	private View view;
	private WebView webView;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//持有activity实例，用于关闭使用
		PayActivityCollector.addActivity(this);
		view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_yeepay_layout");
		setContentView(view);

		successUrl = getIntent().getStringExtra("alipaySuccessUrl");
		payUrl = getIntent().getStringExtra("alipayWapUrl");

		webView = (WebView) view.findViewWithTag("yeepay_content_wv");
		loadingLayout = (LinearLayout) view.findViewWithTag("yeepay_loading_ly");
		contentLayout = (LinearLayout) view.findViewWithTag("yeepay_content_ly");

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(mWebViewClient);
		webView.loadUrl(payUrl);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http")) {
				return false;
			}
			// alipays:// 等协议交给支付宝客户端
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(BlipayWapActivity.this, "未安装支付宝客户端", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			JyLog.i("BlipayWapActivity onPageFinished = " + url);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);

			// 支付成功，通知回调并关闭所有支付页
			if (!TextUtils.isEmpty(successUrl) && url.startsWith(successUrl) && !isCallback) {
				isCallback = true;
				SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
				if (fsListener != null) {
					fsListener.onPaySuccess();
				}
				PayActivityCollector.finishAll();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayActivityCollector.removeActivity(this);
	}
}
