/*
 * Holds a payment page URL and its success URL, the fallback pair heepayWXWapPAy uses when the H5
 * pair is incomplete.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 汇付宝需要的参数
 */
public class HeepayPayArgs {
    public String heePayUrl;// 支付h5地址
    public String heePaySuccessUrl;// 支付回调地址

    public HeepayPayArgs(String heePayUrl, String heePaySuccessUrl) {
        this.heePayUrl = heePayUrl;
        this.heePaySuccessUrl = heePaySuccessUrl;
    }
}
