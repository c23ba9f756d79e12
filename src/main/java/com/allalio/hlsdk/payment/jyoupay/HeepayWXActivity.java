/*
 * Shows a payment page in a WebView and turns its navigation into SDK pay callbacks. onCreate
 * reads the page URL and result URL from intent extras, registers the activity with
 * PayActivityCollector, and loads the page. The WebViewClient hands weixin: links to an external
 * app and suppresses tenpay pages while that order is pending. onPageFinished reports success or
 * failure once, depending on which query follows the result URL. mOrderUrl and mWXPayUrl record
 * that an external payment was launched, and onActivityResult clears mWXPayUrl when control
 * returns.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.util.JyLog;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class HeepayWXActivity extends Activity {
    private WebView heepPayWebView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    private String heepPayUrl;
    private String heepPaySuccessUrl;
    // 是否已经回调
    private boolean isCallback = false;
    private SDKListener jySDKFsListener;


    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A portrait request is kept; any other requested orientation is released so the page can
        // rotate.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //非竖屏时不限制方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Registration lets a successful payment close every collected pay activity at once;
        // onDestroy removes the entry.
        PayActivityCollector.addActivity(this);
        // 支付界面
        view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_heepay_layout");
        setContentView(view);

        heepPayUrl = getIntent().getStringExtra("heePayH5Url");
        heepPaySuccessUrl = getIntent().getStringExtra("heePayH5SuccessUrl");


        // old version
        if(TextUtils.isEmpty(heepPayUrl) && TextUtils.isEmpty(heepPaySuccessUrl)) {
            heepPaySuccessUrl = getIntent().getStringExtra("heePaySuccessUrl");
            heepPayUrl = getIntent().getStringExtra("heepayUrl");
        }

        jySDKFsListener = FsLocalSaveHelper.getInstance().getFsListener();

        // Clearing both fields means each new launch starts with no pending external order.
        mOrderUrl = null;
        mWXPayUrl= null;

        initView();
    }

    private void initView() {
        // The layout comes from CustomResourceMgmt rather than an R id, so each view is looked up
        // by its tag.
        heepPayWebView = (WebView) view.findViewWithTag("heepay_content_wv");
        loadingLayout =  (LinearLayout)  view.findViewWithTag("heepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("heepay_content_ly");

        WebSettings setting = heepPayWebView.getSettings();
        heepPayWebView.setVerticalScrollBarEnabled(false);
        setting.setSupportZoom(false);
        setting.setSaveFormData(false);
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setDomStorageEnabled(true);
        setting.setBuiltInZoomControls(false);
        setting.setAppCacheEnabled(true);
        setting.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // android 4.4 及以上直接加载图片，否则在页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            heepPayWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            heepPayWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        heepPayWebView.setWebChromeClient(mChromeClient);
        heepPayWebView.setWebViewClient(mWebViewClient);

        loadUrl(heepPayUrl);
    }

    protected String mOrderUrl = null;
    protected String mWXPayUrl = null;

    private void loadUrl(String url) {
        if (heepPayWebView != null) {
            heepPayWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        PayActivityCollector.removeActivity(this);
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every geolocation request is denied and the denial is not remembered, so the prompt
            // logic runs again next time.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JyLog.e("shouldOverrideUrlLoading =" + url);
            // The link is opened by an external app with request code 1, and both fields record
            // it. Returning true keeps the WebView from loading the scheme itself.
            if(url.startsWith("weixin:")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                HeepayWXActivity.this.startActivityForResult(intent,1);
                mOrderUrl = url;
                mWXPayUrl = url;
            }else if(url.contains("//wx.tenpay.com/") && mOrderUrl != null){
                if(mWXPayUrl == null){
                    Toast.makeText(HeepayWXActivity.this, "正在同步資訊，請稍後", Toast.LENGTH_LONG).show();
                }
            }else {
                // Every other URL follows the WebViewClient default, so the WebView loads it.
                return super.shouldOverrideUrlLoading(view,url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            JyLog.e("onPageFinished =" + url);


            // A page from this host clears the pending order, so later tenpay links fall through
            // to the default handling.
            if (url.contains("zhongxin.junka.com")) {
                mOrderUrl = null;
            }
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // 异步支付成功
            if (url.contains(heepPaySuccessUrl + "?result=1")
                    && !isCallback) {

                if (jySDKFsListener != null) {
                    jySDKFsListener.onPaySuccess();

                }
                isCallback = true;
                //关闭所有支付控制类
                PayActivityCollector.finishAll();
            }
            // 异步支付失败
            if (url.contains(heepPaySuccessUrl + "?result=0")
                    && !isCallback) {

                if (jySDKFsListener != null) {
                    jySDKFsListener.onPayFailed(2, JySDKStateCode.JYSDK_PAY_FAIL, "支付失败");

                }
                isCallback = true;
                finish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            JyLog.e("onPageStarted =" + url);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // The default implementation decides how the SSL error is handled.
            super.onReceivedSslError(view, handler, error);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared when the external app returns, so a later tenpay page shows the syncing toast
        // instead of loading silently.
        mWXPayUrl = null;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
