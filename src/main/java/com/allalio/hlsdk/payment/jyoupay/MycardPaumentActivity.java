package com.allalio.hlsdk.payment.jyoupay;

import android.os.Bundle;

/**
 * 功能描述 <br>
 * MyCard（Payssion）网页支付页 <br>
 * Loads the extra "mycardWapUrl"; its success URL is the extra "mycardSuccessUrl".
 */
public class MycardPaumentActivity extends WebPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPayPage(getIntent().getStringExtra("mycardWapUrl"), getIntent().getStringExtra("mycardSuccessUrl"));
	}
}
