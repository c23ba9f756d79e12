/*
 * Groups a token id, an app id, a pay-way tag and a message as public fields. The constructor
 * stores each as given, nulls included.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 威富通sdk需要的参数
 */
public class WftPayArgs {
    public String tokenId;// 交易单号
    public String appId;// 威富通参数appId
    public String payWay;// 支付类型
    public String msg;// 提示语

    public WftPayArgs(String tokenId, String appId, String payWay, String msg) {
        this.tokenId = tokenId;
        this.appId = appId;
        this.payWay = payWay;
        this.msg = msg;
    }
}
