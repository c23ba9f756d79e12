package com.allalio.hlsdk.payment.alipay;

/**
 * 支付宝返回结果 <br>
 * Reads the result string of the Alipay app SDK, "resultStatus={9000};memo={...};result={...}".
 * "9000" is a successful payment.
 */
public class Result {
	private static final String STATUS_KEY = "resultStatus={";

	private String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		int start = rawResult.indexOf(STATUS_KEY);
		if (start < 0) {
			return;
		}
		start += STATUS_KEY.length();
		int end = rawResult.indexOf("}", start);
		if (end > start) {
			resultStatus = rawResult.substring(start, end);
		}
	}

	/**
	 * @return the status code, or "" when the string holds none
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
