package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.allalio.hlsdk.payment.jyoupay.PayActivityCollector;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.util.JyLog;

/**
 * 功能描述 <br>
 * Payermax 网页支付页 <br>
 * Loads the extra "payermaxWebUrl". It is given no success URL, so the page reports nothing;
 * window.close() closes it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayermaxActivity extends Activity {
	private View view;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//持有activity实例，用于关闭使用
		PayActivityCollector.addActivity(this);
		view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_yeepay_layout");
		setContentView(view);

		String payUrl = getIntent().getStringExtra("payermaxWebUrl");

		WebView webView = (WebView) view.findViewWithTag("yeepay_content_wv");
		loadingLayout = (LinearLayout) view.findViewWithTag("yeepay_loading_ly");
		contentLayout = (LinearLayout) view.findViewWithTag("yeepay_content_ly");

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebChromeClient(mChromeClient);
		webView.setWebViewClient(mWebViewClient);
		webView.loadUrl(payUrl);
	}

	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			finish();
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			JyLog.i("PayermaxActivity onPageFinished = " + url);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayActivityCollector.removeActivity(this);
	}
}
