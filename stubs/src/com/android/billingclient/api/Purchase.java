package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase (of the versions that still had getSku()): one paid
 * product, with the app's package and the purchase token the game server verifies.
 */
public class Purchase {

	private final String packageName;
	private final String purchaseToken;
	private final String sku;

	Purchase(String packageName, String purchaseToken, String sku) {
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
		this.sku = sku;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	/**
	 * The answer of BillingClient.queryPurchases.
	 */
	public static class PurchasesResult {
		private final List<Purchase> purchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
