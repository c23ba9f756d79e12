package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.os.Bundle;

import com.allalio.hlsdk.payment.jyoupay.WebPayActivity;

/**
 * 功能描述 <br>
 * Payermax 网页支付页 <br>
 * Loads the extra "payermaxWebUrl". It is given no success URL, so the page reports nothing;
 * window.close() closes it.
 */
public class PayermaxActivity extends WebPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPayPage(getIntent().getStringExtra("payermaxWebUrl"), null);
	}
}
