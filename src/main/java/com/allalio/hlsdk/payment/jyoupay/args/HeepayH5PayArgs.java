/*
 * Holds an H5 page URL and its success URL, the pair heepayWXWapPAy tries first.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 汇付宝微信 H5 参数
 */
public class HeepayH5PayArgs {
    public String WXH5Url;// 支付h5地址
    public String WXH5SuccessUrl;// 支付回调地址

    public HeepayH5PayArgs(String WXH5Url, String WXH5SuccessUrl) {
        this.WXH5Url = WXH5Url;
        this.WXH5SuccessUrl = WXH5SuccessUrl;
    }
}
