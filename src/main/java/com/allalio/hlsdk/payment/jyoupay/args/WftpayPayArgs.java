/*
 * Wraps one string of payment parameters in a single public field, stored unchecked.
 */
package com.allalio.hlsdk.payment.jyoupay.args;

/**
 * 威富通sdk需要的参数
 */
public class WftpayPayArgs {
    public String swiftPassWXPayParams;

    public WftpayPayArgs(String swiftPassWXPayParams) {
        this.swiftPassWXPayParams = swiftPassWXPayParams;
    }
}
