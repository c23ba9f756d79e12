/*
 * Subclasses call loadPayPage in onCreate after super.onCreate; it registers the page with
 * PayActivityCollector, finds the web view and two panels by tag, and loads the URL. The
 * WebViewClient swaps the panels as each page starts and finishes and tests each finished URL
 * against the success prefix. onDestroy removes the page from the collector, pairing the add.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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
 * 网页支付页的共用部分 (BlipayWapActivity, MycardPaumentActivity, PayermaxActivity) <br>
 * Joins PayActivityCollector while open and shows the page in jy_act_yeepay_layout. A page whose
 * URL starts with the success URL (when that is not empty) reports the payment as paid once and
 * closes all pay pages; window.close() closes this page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPayActivity extends Activity {
	/**
	 * Null until loadPayPage sets it, so subclasses touch it only after that call, as
	 * BlipayWapActivity does.
	 */
	protected WebView webView;
	private String successUrl;
	// 是否已经回调
	private boolean isCallback = false;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;

	/**
	 * The layout must hold views tagged yeepay_content_wv, yeepay_loading_ly and
	 * yeepay_content_ly; a missing tag leaves its field null and the first use throws.
	 */
	protected void loadPayPage(String payUrl, String successUrl) {
		//持有activity实例，用于关闭使用
		PayActivityCollector.addActivity(this);
		View view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_yeepay_layout");
		setContentView(view);
		// A null or empty value turns off the paid check in onPageFinished, so the page then
		// closes only by window.close() or finishing.
		this.successUrl = successUrl;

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

		webView.setWebChromeClient(mChromeClient);
		webView.setWebViewClient(mWebViewClient);
		webView.loadUrl(payUrl);
	}

	/**
	 * Returns true where this page handles the URL itself instead of loading it.
	 */
	protected boolean overrideUrl(String url) {
		return false;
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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// true stops the WebView from loading the URL; the default false lets every link load
			// in place.
			return overrideUrl(url);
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
			JyLog.i(WebPayActivity.this.getClass().getSimpleName() + " onPageFinished = " + url);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);

			// 支付成功，通知回调并关闭所有支付页
			if (!TextUtils.isEmpty(successUrl) && url.startsWith(successUrl) && !isCallback) {
				// Set before the callback so that another finished load under the same success
				// prefix does not report payment twice.
				isCallback = true;
				SDKListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
				if (fsListener != null) {
					fsListener.onPaySuccess();
				}
				// This closes the current page too, since loadPayPage added it to the collector.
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
