/*
 * Carries the same eight values as AlipayPayArgs plus alipayid first. These are the nine values,
 * in this order, that JyPayHelper.alipay requires to be non-empty before it calls
 * AlipayHelper.pay. The constructor stores each one unchecked.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 支付宝需要的参数
 */
public class BlipayPayArgs {
    public String alipayid;
    public String subject;
    public String body;
    public String rmb;
    public String notifyUrl;
    public String outTradeNo;
    public String partner;
    public String sellerID;
    public String myPrivateKey;

    public BlipayPayArgs(String alipayid, String subject, String body, String rmb, String notifyUrl, String outTradeNo, String partner, String sellerID, String myPrivateKey) {
        this.alipayid = alipayid;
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
