/*
 * Plain holder filled through its setters, with no checks, so any field left unset stays null.
 */
package com.allalio.hlsdk.entity;

/**
 * A Google Play purchase sent to googlepayVerification.do: product, purchase token, package, the
 * platform's bill number and the amount.
 */
public class GooglePayParams {
	private String productId;
	private String purchaseToken;
	private String packageName;
	private String hlBillNo;
	/**
	 * Kept as text as given; nothing here parses or rounds it.
	 */
	private String totalFee;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getHlBillNo() {
		return hlBillNo;
	}

	public void setHlBillNo(String hlBillNo) {
		this.hlBillNo = hlBillNo;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
