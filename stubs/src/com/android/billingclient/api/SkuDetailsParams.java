package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's SkuDetailsParams: which products to look up.
 */
public class SkuDetailsParams {

	private final List<String> skusList;

	private SkuDetailsParams(List<String> skusList) {
		this.skusList = skusList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	List<String> getSkusList() {
		return skusList;
	}

	public static class Builder {
		private List<String> skusList;

		public Builder setSkusList(List<String> skusList) {
			this.skusList = skusList;
			return this;
		}

		/**
		 * The stand-in sells one kind of product only (in-app), so the type changes nothing.
		 */
		public Builder setType(String skuType) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skusList);
		}
	}
}
