/*
 * Groups an H5 page URL, its success URL, a pay-way tag and a message. The constructor copies all
 * four into public fields without checks.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 微信 H5 需要的参数
 */
public class WXH5PayArgs {
    public String H5Url;// 微信支付h5地址
    public String H5SuccessUrl;// 支付回调地址
    public String payWay;// 支付类型
    public String msg;// 提示语

    public WXH5PayArgs(String h5Url, String h5SuccessUrl, String payWay, String msg) {
        H5Url = h5Url;
        H5SuccessUrl = h5SuccessUrl;
        this.payWay = payWay;
        this.msg = msg;
    }
}
