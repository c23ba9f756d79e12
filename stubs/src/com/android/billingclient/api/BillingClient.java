package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (no served version fits the code): a client with
 * no store behind it. Like the real one it answers on the main thread, later. Every purchase ends
 * unpaid: the flow is reported as cancelled by the user, and no purchase is ever owned.
 *
 * The one test hook is {@link #testPurchaseToken}. Only test code may set it; the app never does.
 */
public class BillingClient {

	/**
	 * TEST CODE ONLY. When not null, launchBillingFlow reports OK with one Purchase holding this
	 * token, the app's package and the asked sku, as if the user had paid.
	 */
	public static String testPurchaseToken;

	/**
	 * The purchase tokens consumed so far, in order, as the store keeps them.
	 */
	public static final List<String> consumed = new ArrayList<String>();

	/**
	 * The response codes the callers check.
	 */
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	/**
	 * The product types the callers ask for.
	 */
	public interface SkuType {
		String INAPP = "inapp";
	}

	private final Context context;
	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	/** Ends the connection; no store service stands behind this client, so nothing is released. */
	public void endConnection() {
	}

	/**
	 * Answers with one SkuDetails for each sku asked.
	 */
	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
			}
		});
	}

	/**
	 * The flow starts (OK is returned); its outcome goes to the PurchasesUpdatedListener: cancelled
	 * with no purchases, or paid when a test has set testPurchaseToken.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult result;
		final List<Purchase> purchases;
		String token = testPurchaseToken;
		if (token == null) {
			result = new BillingResult(BillingResponseCode.USER_CANCELED);
			purchases = null;
		} else {
			result = new BillingResult(BillingResponseCode.OK);
			purchases = Collections.singletonList(new Purchase(context.getPackageName(), token, params.getSkuDetails().getSku()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(result, purchases);
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	/**
	 * No purchase is ever owned, so the list is empty.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>());
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
		consumed.add(params.getPurchaseToken());
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
			}
		});
	}

	public static class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		/**
		 * Pending purchases never happen here; kept for the callers.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}
}
