/*
 * Displays a game notice as HTML in a full activity. showNoticeView asks KKUUApiManager for the
 * notice and starts this activity only when the reply has code 0 and non-blank content, which is
 * passed as an intent extra. onCreate loads the layout by name and calls initView. initView reads
 * the extra, styles the images and button, configures the web view, renders the HTML and sets the
 * content view. The OK button finishes the activity.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.allalio.hlsdk.resource.base.BaseActivity;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.util.JyLog;

import java.util.Map;

/**
 * 公告页
 */
public class JyNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Button okBtn;
    private WebView webView;
    private ImageView imgBg;
    private ImageView imgTitle;
    /**
     * Replaced in initView by the intent extra.
     */
    private String mNoticeContent = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set lazily from the application context when the base class left it unset.
        if (crMgmt == null) {
            crMgmt = CustomResourceMgmt.getInstance(this.getApplicationContext());
        }
        // initView runs before setViewStyle, so the content view is already set when the style is
        // applied.
        if (!TextUtils.isEmpty("jy_35wan_fragment_notice_layout")) {
            this.contentRootView = CustomResourceMgmt.getInstance(this).getLayout("jy_35wan_fragment_notice_layout");
            this.initView(contentRootView);
            this.setViewStyle();
        }
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        // The only source of the notice text is the extra put in by showNoticeView.
        mNoticeContent = getIntent().getStringExtra("notice_content");

        okBtn = (Button) parentView.findViewWithTag("notice_fragment_btn");
        webView = (WebView) parentView.findViewWithTag("notice_fragment_webview");
        imgBg = (ImageView) parentView.findViewWithTag("notice_fragment_bg");
        imgTitle = (ImageView) parentView.findViewWithTag("notice_fragment_title");
        ResourceUtils.setBackground(okBtn, crMgmt.getDrawable("jy_notice_btn", false));
        ResourceUtils.setBackground(imgBg, crMgmt.getDrawable("jy_notice_bg", false));
        ResourceUtils.setBackground(imgTitle, crMgmt.getDrawable("jy_notice_title", false));
        okBtn.setOnClickListener(this);
        // Of the two zoom calls, the later setSupportZoom(false) is the one in effect.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        // Passing true also clears the disk cache, not only memory.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Renders the notice string directly as HTML with no base URL.
        webView.loadDataWithBaseURL(null, mNoticeContent, "text/html", "UTF-8", null);

        // The content view is set here, so the root passed to initView is the one shown.
        setContentView(contentRootView);
    }

    public void onClick(View v) {
        // Only the OK button closes the notice.
        if(v== okBtn){
            finish();
        }
    }



    /**
     * Static entry point that fetches the notice and opens this activity from any given activity.
     */
    public static void showNoticeView(final Activity activity) {
        KKUUApiManager.getInstance().callGameNotice(activity, new IKKUUSDKRequestCallback() {
            public void onKKUUSDKRequestCallback(Map<String, Object> map) {
                // "code" must be present as an Integer, or the unboxing fails.
                int code = ((Integer) map.get("code")).intValue();
                String notice_content = (String) map.get("notice_content");
                // For example, code 0 with content "   " trims to empty, so it is logged as a
                // failure with code 0 and no screen opens.
                if ((code != 0) || (notice_content == null) || (notice_content.trim().equals(""))) {
                    JyLog.w("获取公告失败:" + code);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, JyNoticeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the notice in a new task rather than on the
                // caller's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("notice_content", notice_content);
                activity.startActivity(intent);

            }
        });
    }
}
