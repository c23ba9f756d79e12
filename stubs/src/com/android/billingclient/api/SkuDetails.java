package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails: a product the store offers, named by its sku.
 */
public class SkuDetails {

	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
