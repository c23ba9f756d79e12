package com.allalio.hlsdk.constant;

/**
 * Values shared between SDK screens: kf_info is the customer-service contact from kf.do, shown in
 * the float view's service tab.
 */
public class JyConstanst {

	public static String kf_info = "";
}
