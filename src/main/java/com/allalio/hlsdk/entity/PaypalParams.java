package com.allalio.hlsdk.entity;

/**
 * A PayPal payment sent to paypalVerification.do: the payment nonce, the order id and the amount.
 */
public class PaypalParams {
	private String nonce;
	private String order_id;
	private String cp_money;

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getCp_money() {
		return cp_money;
	}

	public void setCp_money(String cp_money) {
		this.cp_money = cp_money;
	}
}
