package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: told how a purchase flow ended;
 * purchases is null when nothing was bought.
 */
public interface PurchasesUpdatedListener {

	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
