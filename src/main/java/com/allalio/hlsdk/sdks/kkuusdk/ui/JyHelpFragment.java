/*
 * Shows a help web page inside a fragment. initView finds the web view, progress bar and back
 * image by their tags, wires their listeners, and then loads a help address built from the app_id
 * in the stored init parameters. The chrome client drives the progress bar. The web view client
 * keeps navigation inside the same view and answers certificate errors with a dialog. The back
 * image closes the host activity. Loading stops with only a log entry when KKUULocalSaveHelper
 * holds no game parameters.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.resource.base.BaseFragment;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.util.JyLog;

/**
 * 帮助页面
 */
public class JyHelpFragment extends BaseFragment
{
    /**
     * Assigned in initView, and loadHelpUrl uses it, so the lookup must come before any load.
     */
    private WebView helpWv;

    public void initView(View parentView)
    {
        super.initView(parentView);
        helpWv = (WebView) parentView.findViewWithTag("help_fragment_wv");

        final ProgressBar mWebProgressBar = (ProgressBar) parentView.findViewWithTag("help_fragment_web_progress_bar");
        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and sets it, so a new navigation reporting 10 after a finished page brings the
                // bar back at 10.
                if(newProgress==100){
                    mWebProgressBar.setVisibility(View.INVISIBLE);
                }else {
                    if(View.INVISIBLE ==  mWebProgressBar.getVisibility()){
                        mWebProgressBar.setVisibility(View.VISIBLE);
                    }
                    mWebProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        helpWv.setWebChromeClient(webChromeClient);

        helpWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps every followed link inside this
                // web view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                // The handler stays pending until a button is tapped, and both buttons call cancel
                // on it, so the page does not proceed from either choice.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String message = "warning, the web SSL is invalid";
                builder.setMessage(message);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Runs after both clients are attached, so the first load already reports progress and
        // routes links through them.
        loadHelpUrl();

        ImageView backImageView = (ImageView) parentView.findViewWithTag("help_fragment_back_im");
        setImageViewSrc(backImageView,"jy_title_back");
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
    }

    private void loadHelpUrl()
    {
        // With no game parameters stored it logs and returns, leaving the web view empty.
        if (null == KKUULocalSaveHelper.getInstance().getKkuuGameParams())
        {
            JyLog.e("游戏帮助页面  " + "游戏参数实体类为空");
            return;
        }
        String url = String.format("https://sdk.game-vendor.example/api/android/help.do?app_id=%s", FsLocalSaveHelper.getInstance().getInitParams().app_id);
        helpWv.loadUrl(url);
    }

    /**
     * Passes the layout name to the base class and reports this screen's type to the host, which
     * must be a JooYuuSDKAcitivity or the cast throws.
     */
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState,"jy_kkuu_fragment_help_layout");
        ((JooYuuSDKAcitivity)getActivity()).setCurrentFragmentType(14);

    }
}
