/*
 * Shows a hosted payment page in a WebView locked to portrait, using the pay URL and success URL
 * passed in the Intent. Links with the joined app scheme go to the external app named by
 * PayManagement.WXPackageName, and every other link loads in the same WebView. When a page
 * finishes loading and its URL starts with the success URL, the activity tells the SDKListener
 * from FsLocalSaveHelper and finishes every activity in PayActivityCollector. The page-load
 * callbacks switch between a loading panel and a content panel. The layout listener changes the
 * margins when the keyboard opens or closes. On destroy the activity only removes itself from the
 * collector.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.helper.JyGameHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;

/**
 * 功能描述 <br>
 * 第三方支付接口对接 - 易宝 <br>
 * <p/>
 * webview 的实现
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class YeepayActivity extends Activity implements View.OnLayoutChangeListener {
    private String yeePaySuccessUrl;

    private WebView yeePayWebView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    private View view;
    private String yeePayUrl;

    /**
     * 进入弹出软件盘时，布局有滚动（给布局加弹性滑动）
     **/
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起的判定高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for portrait only when another orientation is set, which avoids an extra request.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //持有activity实例，用于关闭使用
        PayActivityCollector.addActivity(this);
        // Views are later found by tag, so this layout must carry the yeepay_* tags.
        view = CustomResourceMgmt.getInstance(this).getYeepayLayout(this, "jy_act_yeepay_layout");
        setContentView(view);

        /**
         * 进入弹出软件盘时，布局有滚动（给布局加弹性滑动）
         * */
        view.addOnLayoutChangeListener(this);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a display 1920 px high gives 640. onLayoutChange treats a bottom change larger
        // than this as the keyboard opening or closing.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        //接收传递的值，通过 Intent 的 getStringExtra() 方法可以从数据中取出数据
        yeePaySuccessUrl = getIntent().getStringExtra("myYeePaySuccessUrl");
        // yeePaySuccessUrl must not be null. onPageFinished calls length() on it after every page
        // load.
        yeePayUrl = getIntent().getStringExtra("myYeePayUrl");

        initView();
    }

    /**
     * 初始化页面元素,webview加载地址,设置监听
     */
    private void initView() {
        //按 tag 获取页面元素
        yeePayWebView = (WebView) view.findViewWithTag("yeepay_content_wv");
        loadingLayout = (LinearLayout) view.findViewWithTag("yeepay_loading_ly");
        contentLayout = (LinearLayout) view.findViewWithTag("yeepay_content_ly");


        //支持js
        WebSettings webSettings = yeePayWebView.getSettings();
        //设置缩放
        webSettings.setSupportZoom(false);
        //存储数据
        webSettings.setSaveFormData(false);
        //支持 js 调用
        webSettings.setJavaScriptEnabled(true);
        //展示缩放处理
        webSettings.setBuiltInZoomControls(false);

        //支持app缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存路径
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        //父WebView的滚动条隐藏  非全屏时
        yeePayWebView.setVerticalScrollBarEnabled(false);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Before KITKAT, image loading starts off and onPageFinished turns it on after the first
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            yeePayWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            yeePayWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        //绑定事件
        yeePayWebView.setWebChromeClient(mChromeClient);
        yeePayWebView.setWebViewClient(mWebViewClient);

        //加载支付页面
        loadUrl(yeePayUrl);

    }

    /**
     * 加载页面资源
     */
    private void loadUrl(String url) {
        // Sends no extra headers, unlike the channel-3 path in the other pay activity.
        if (yeePayWebView != null) {
            yeePayWebView.loadUrl(url);
        }

    }

    //设置WebChromeClient的监听，override相应回调函数
    private WebChromeClient mChromeClient = new WebChromeClient() {

        /**
         * 此方法通知宿主应用该WebView网页正在请求一个地理位置权限，此处直接授予
         * @param origin 请求地理位置权限的来源
         * @param callback 授予权限的回调
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(
                String origin, GeolocationPermissions.Callback callback) {
            // Despite the comment above, this answers with allow = false and retain = false, so
            // the page gets no location.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };


    //设置WebViewClient的监听
    private WebViewClient mWebViewClient = new WebViewClient() {

        /**
         * url 通知宿主应用当前加载资源的URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // If the app is missing, the user gets a toast and the first pay URL loads again.
            if (url.contains("wei"+"xin://wa"+"p/pa"+"y?")) {// 如果是微信
                if (JyGameHelper.hasInstallApk(YeepayActivity.this, PayManagement.WXPackageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(YeepayActivity.this,"亲，当前设备未安装微信，请安装后重试！",Toast.LENGTH_SHORT).show();
                    loadUrl(yeePayUrl);
                }
            }else {
                yeePayWebView.loadUrl(url);
            }

            // Returning true stops the WebView's own navigation, because the link was either
            // handed to another app or loaded by hand above.
            return true;
        }

        //资源加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Turns image loading back on once the first page is done, on versions where initView
            // turned it off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            // Looks the panels up again if initView found none. If the tags are still missing, the
            // calls below throw.
            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_content_ly");
            }

            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            //通过比较是否同webview的回调路径相匹配
            if (url.length() > yeePaySuccessUrl.length() && yeePaySuccessUrl.equals(url.substring(0, yeePaySuccessUrl.length()))) {
                //支付成功，通知回调

                SDKListener fsListener=FsLocalSaveHelper.getInstance().getFsListener();
                // The listener can be null. Then no one is told, but the pay pages still close.
                if(fsListener!=null){
                    fsListener.onPaySuccess();
                }

                /**
                 * 关闭所有支付页（包含自己）
                 * */
                PayActivityCollector.finishAll();
            }
        }

        /**
         * 页面开始加载，显示加载状态
         * @see WebViewClient#onPageStarted(WebView, String, Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (loadingLayout == null || contentLayout == null) {
                loadingLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_loading_ly");
                contentLayout = (LinearLayout) YeepayActivity.this.view.findViewWithTag("yeepay_content_ly");
            }

            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        //SSL 错误时不加载页面，只提示用户
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

            // Both buttons call handler.cancel(), so the page with the certificate error never
            // loads, whichever one the user taps.
            AlertDialog.Builder builder = new AlertDialog.Builder(YeepayActivity.this);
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

        // 12dp in pixels. With a density of 2.0 this is 24 px.
        int contentMargin = (int) (12 * density);//12dp 对应的像素
        // Example: with keyHeight 640, bottom dropping from 1920 to 1100 sets all four margins to
        // 12dp. The zero checks skip a first layout with no earlier bounds.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            if (view != null) {
                //弹出软件盘
                LinearLayout.LayoutParams namelp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                namelp.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
                contentLayout.setLayoutParams(namelp);
            }

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // The keyboard closed: the bottom grew by more than keyHeight, so only the bottom
            // margin goes back to 0.
            if (view != null) {
                //关闭软件盘，底部边距置 0
                LinearLayout.LayoutParams namelp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                namelp.setMargins(contentMargin, contentMargin, contentMargin, 0);
                contentLayout.setLayoutParams(namelp);
            }
        }
    }


    /**
     * 销毁时从 PayActivityCollector 中移除自身
     */
    @Override
    protected void onDestroy() {
        // Unlike the success path, this does not finish the other collected pay activities, so
        // they stay open.
        super.onDestroy();
        // 从 PayActivityCollector 中删除这个 activity
        PayActivityCollector.removeActivity(this);
    }

}
