/*
 * Shows a web page in a WebView under a title bar. The title and URL come from the "title" and
 * "url" intent extras, a progress bar follows page loading, and link navigation stays in the same
 * WebView. Pages with certificate errors are not loaded, and the back icon finishes the activity.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalio.hlsdk.resource.base.BaseActivity;
import com.allalio.hlsdk.util.JyLog;

public class LiMaoWebActivity extends BaseActivity {

    private WebView webview;
    private ProgressBar mWebProgressBar;
    private ImageView back_iv;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout resource name to the base activity, which provides contentRootView.
        super.onCreate(savedInstanceState,"jy_web_layout");
        // Each extra is null if the intent did not include it.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Views are found by tag inside contentRootView.
        webview = (WebView) contentRootView.findViewWithTag("webview");
        mWebProgressBar = (ProgressBar) contentRootView.findViewWithTag("web_progress_bar");
        back_iv = (ImageView) contentRootView.findViewWithTag("back_iv");
        title_tv = (TextView) contentRootView.findViewWithTag("title_tv");
        setImageViewSrc(back_iv, "jy_title_back");
        title_tv.setText(title);
        JyLog.e("LiMaoWebActivity url=="+url);
        webview.loadUrl(url);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the local cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setDisplayZoomControls(false);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if it was hidden and
                // sets its progress, so 40 makes it visible at 40.
                if (newProgress==100){
                    mWebProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if (View.INVISIBLE==mWebProgressBar.getVisibility()) {
                        mWebProgressBar.setVisibility(View.VISIBLE);
                    }
                    mWebProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this view, and returning true tells the WebView the link was
                // handled here rather than by another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }
        });

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, which returns the user to the screen that started it.
                LiMaoWebActivity.this.finish();
            }
        });
    }

}
