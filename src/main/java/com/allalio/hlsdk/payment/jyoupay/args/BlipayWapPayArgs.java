/*
 * Same two-URL holder as AlipayWapPayArgs. Its field names match the extras JyPayHelper sends to
 * BlipayWapActivity.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 支付宝 H5 需要的参数
 */
public class BlipayWapPayArgs {
    public String alipayWapUrl;// 支付h5地址
    public String alipaySuccessUrl;// 支付回调地址

    public BlipayWapPayArgs(String alipayWapUrl, String alipaySuccessUrl) {
        this.alipayWapUrl = alipayWapUrl;
        this.alipaySuccessUrl = alipaySuccessUrl;
    }
}
