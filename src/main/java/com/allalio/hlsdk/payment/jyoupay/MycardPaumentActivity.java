package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.util.JyLog;

/**
 * 功能描述 <br>
 * MyCard（Payssion）网页支付页 <br>
 * Loads the extra "mycardWapUrl". A page whose URL starts with "mycardSuccessUrl" (when that is
 * not empty) reports the payment as paid and closes all pay pages; window.close() closes this page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MycardPaumentActivity extends Activity {
	private String successUrl;
	// 是否已经回调
	private boolean isCallback = false;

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

		successUrl = getIntent().getStringExtra("mycardSuccessUrl");
		String payUrl = getIntent().getStringExtra("mycardWapUrl");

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
			JyLog.i("MycardPaumentActivity onPageFinished = " + url);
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
