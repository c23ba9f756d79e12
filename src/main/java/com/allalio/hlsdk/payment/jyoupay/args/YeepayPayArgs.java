/*
 * Holds a payment page URL and its success URL as public fields, copied unchecked.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 易宝参数
 */
public class YeepayPayArgs {
    public String myYeePayUrl;
    public String myYeePaySuccessUrl;

    public YeepayPayArgs(String myYeePayUrl, String myYeePaySuccessUrl) {
        this.myYeePayUrl = myYeePayUrl;
        this.myYeePaySuccessUrl = myYeePaySuccessUrl;
    }
}
