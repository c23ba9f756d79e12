/*
 * Bundles the eight values for a native Alipay payment into public, mutable fields. The
 * constructor copies its arguments in declared order without checks, so null or empty values are
 * kept as given.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 支付宝需要的参数
 */
public class AlipayPayArgs {
    public String subject;
    public String body;
    public String rmb;
    public String notifyUrl;
    public String outTradeNo;
    public String partner;
    public String sellerID;
    public String myPrivateKey;

    public AlipayPayArgs(String subject, String body, String rmb, String notifyUrl, String outTradeNo, String partner, String sellerID, String myPrivateKey) {
        this.subject = subject;
        this.body = body;
        this.rmb = rmb;
        this.notifyUrl = notifyUrl;
        this.outTradeNo = outTradeNo;
        this.partner = partner;
        this.sellerID = sellerID;
        this.myPrivateKey = myPrivateKey;
    }
}
