/*
 * Shows a hosted payment page in a WebView, using the URL and channel number passed in the Intent.
 * Links with the joined app scheme go to the external app named by PayManagement.WXPackageName,
 * and every other link loads in the same WebView. The page-load callbacks switch between a loading
 * panel and a content panel. The layout listener changes the content margins when the keyboard
 * opens or closes. The activity registers with PayActivityCollector on creation; on destroy it
 * removes itself and finishes every collected pay activity, and for channel 3 it does this after
 * any page finishes loading.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalio.hlsdk.helper.JyGameHelper;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.util.JyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述 <br>
 * 微信（威富通）<br>
 * 微信H5支付的窗口
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WftWXH5payActivity extends Activity implements View.OnLayoutChangeListener{

    private String successUrl;
    private String payUrl;
    private WebView webView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    private View view;

    //支付渠道，默认为 0
    private int pay_channel=0;

    /**
     * 进入弹出软件盘时，布局有滚动（给布局加弹性滑动）
     **/
    private int screenHeight = 0;// 屏幕高度
    // Set in onCreate to one third of the screen height. A bottom edge that moves by more than
    // this in one layout pass counts as the keyboard opening or closing.
    private int keyHeight = 0; // 软件盘弹起的判定高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //持有activity实例，用于关闭使用
        PayActivityCollector.addActivity(this);
        // The layout comes from CustomResourceMgmt, and views are found later by tag, so this
        // layout must carry the yeepay_* tags or the lookups return null.
        view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_yeepay_layout");
        setContentView(view);

        /**
         * 进入弹出软件盘时，布局有滚动（给布局加弹性滑动）
         * */
        view.addOnLayoutChangeListener(this);
        // Display height in pixels. It is read once, so a later rotation does not update
        // keyHeight.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // Only written to the log below.
        final String msg = getIntent().getStringExtra("msg");

        //成功回调
        successUrl=getIntent().getStringExtra("wftH5PaySuccessUrl");
        //请求地址
        payUrl=getIntent().getStringExtra("wftH5PayUrl");

        //接收传递的值，通过 Intent 的 getStringExtra() 方法可以从数据中取出数据
        //pay_channel 不传递，默认为 0
        pay_channel=getIntent().getIntExtra("pay_channel", 0);
        JyLog.i("WftWXH5payActivity msg = "+msg);
        initView();
    }

    /**
     * 初始化页面元素,webview加载地址,设置监听
     */
    private void initView() {
        //按 tag 获取页面元素
        webView = (WebView) view.findViewWithTag("yeepay_content_wv");
        // The page callbacks look these up again if they are null, since findViewWithTag returns
        // null when no view has the tag.
        loadingLayout = (LinearLayout) view.findViewWithTag("yeepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("yeepay_content_ly");

        //支持js
        WebSettings webSettings =webView.getSettings();
        //设置缩放
        webSettings.setSupportZoom(false);
        //存储数据
        webSettings.setSaveFormData(false);
        // Must stay on, because onPageFinished injects script with a javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        //展示缩放处理
        webSettings.setBuiltInZoomControls(false);



        //支持app缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存路径
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        //父WebView的滚动条隐藏  非全屏时
        webView.setVerticalScrollBarEnabled(false);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Before KITKAT, image loading starts off and onPageFinished turns it on after the first
        // load, so text shows first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else{
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //绑定事件
        webView.setWebChromeClient(mChromeClient);
        webView.setWebViewClient(mWebViewClient);

        //加载支付页面
        loadUrl(payUrl);

    }

    /**
     * 加载页面资源
     */
    private void loadUrl(String url) {
        // Does nothing until initView has found the WebView.
        if (webView != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            //支付渠道为 3 时附带 Referer 请求头
            if(pay_channel==3){
                // Only channel 3 sends this header. Other channels get an empty header map, and
                // links followed in shouldOverrideUrlLoading never carry it.
                extraHeaders.put("Referer", "https://sdk.paygate.example/");
            }

            webView.loadUrl(url, extraHeaders);
        }

    }

    //设置WebChromeClient的监听，override相应回调函数
    private WebChromeClient mChromeClient=new WebChromeClient(){
        @Override
        public void onGeolocationPermissionsShowPrompt(
                String origin, GeolocationPermissions.Callback callback) {
            // Answers every location request with allow = false and retain = false, so no page
            // gets the location.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Runs when the page closes its window, for example through the doCallback that
            // onPageFinished redefines. Finishing here leads to onDestroy, which also finishes the
            // other pay activities.
            finish();
        }
    };

    //设置WebViewClient的监听
    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // If the app is missing, the user gets a toast and the first pay URL loads again, so
            // the page does not stay on an unusable link.
            if (url.contains("wei"+"xin://wa"+"p/pa"+"y?")) {// 如果是微信
                if (JyGameHelper.hasInstallApk(WftWXH5payActivity.this, PayManagement.WXPackageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(WftWXH5payActivity.this,"亲，当前设备未安装微信，请安装后重试！",Toast.LENGTH_SHORT).show();
                    loadUrl(payUrl);
                }
            }else {
                // Loads the link by hand and returns true below, so the WebView does not load it a
                // second time.
                webView.loadUrl(url);
            }

            return true;
        };

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            //页面中的 doCallback 改为关闭窗口
            view.loadUrl("javascript:var doCallback = function () {window.close();};");
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            // Looks the panels up again in case initView found none. If the tags are still
            // missing, the calls below throw.
            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) WftWXH5payActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) WftWXH5payActivity.this.view.findViewWithTag("yeepay_content_ly");
            }

            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            //支付渠道为 3 时，页面加载完成后关闭所有支付页
            if(pay_channel==3){
                // Channel 3 has no success-URL check. The first finished load of any page finishes
                // every collected pay activity, this one included.
                PayActivityCollector.finishAll();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            //支付页开启动画，加载状态显示、内容隐藏
            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) WftWXH5payActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) WftWXH5payActivity.this.view.findViewWithTag("yeepay_content_ly");
            }
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }

        //SSL 错误时不加载页面，只提示用户
        @Override
        public void onReceivedSslError(final WebView view,final SslErrorHandler handler, final SslError error) {

            // Both buttons call handler.cancel(), so the page with the certificate error never
            // loads, whichever one the user taps.
            AlertDialog.Builder builder = new AlertDialog.Builder(WftWXH5payActivity.this);
            builder.setMessage("warning, the web SSL is invalid");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();

        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float density = getResources().getDisplayMetrics().density;

        // With a density of 3.0 this gives 36 px.
        int contentMargin = (int) (12*density);//12dp 对应的像素
        // Example: screen height 1920 gives keyHeight 640. If bottom drops from 1920 to 1100 (820
        // > 640), all four margins become 36 px. The zero checks skip a first layout that has no
        // earlier bounds.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            if(view!=null){
                //弹出软件盘
                LinearLayout.LayoutParams namelp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                namelp.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
                contentLayout.setLayoutParams(namelp);
            }

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            if(view!=null){
                //关闭软件盘，底部边距置 0
                LinearLayout.LayoutParams namelp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                namelp.setMargins(contentMargin, contentMargin, contentMargin, 0);
                contentLayout.setLayoutParams(namelp);
            }
        }
    }


    /**
     * 销毁时移除自身，并关闭所有支付页
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayActivityCollector.removeActivity(this);
        // Finishing all pay activities here means closing this page by any route also closes the
        // others that are collected.
        PayActivityCollector.finishAll();
    }



}
