package com.allalio.hlsdk.payment.jyoupay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.widget.Toast;

/**
 * 功能描述 <br>
 * 支付宝 H5 支付页 <br>
 * Loads the extra "alipayWapUrl"; its success URL is the extra "alipaySuccessUrl". Links to the
 * Alipay app (non-http schemes) are handed to the system, and window.close() leaves it open.
 */
public class BlipayWapActivity extends WebPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPayPage(getIntent().getStringExtra("alipayWapUrl"), getIntent().getStringExtra("alipaySuccessUrl"));
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected boolean overrideUrl(String url) {
		if (url.startsWith("http")) {
			return false;
		}
		// alipays:// 等协议交给支付宝客户端
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装支付宝客户端", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
