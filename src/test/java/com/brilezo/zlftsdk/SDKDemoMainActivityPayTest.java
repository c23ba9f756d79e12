/*
 * Drives the game activity's pay entry point from end to end under Robolectric. Each test starts
 * the game, usually logs in, and sends an order JSON through pay. It then checks one of four
 * things: the cashier activity, its JavaScript bridge, the Play billing client, or the messages
 * sent to Unity. The first test uses the bridge object the cashier registers on its WebView to
 * open each web pay activity in turn. The second sets BillingClient.testPurchaseToken so the
 * purchase succeeds. The third covers the login guard and a server that refuses the order.
 */
package com.brilezo.zlftsdk;

import android.webkit.WebView;

import com.allalio.hlsdk.payment.jyoupay.BlipayWapActivity;
import com.allalio.hlsdk.payment.jyoupay.LiMaoWebPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.MycardPaumentActivity;
import com.allalio.hlsdk.payment.jyoupay.WftWXH5payActivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.PayermaxActivity;
import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SDKDemoMainActivityPayTest extends GameTest {

	/**
	 * Builds the order JSON that pay takes; only cp_order_id and pay_type vary, so order("o1", 3)
	 * gives cp_order_id "o1" with pay_type 3, while money, goods and role stay fixed.
	 */
	private static String order(String cpOrderId, int payType) {
		return "{\"pay_money\":6,\"goods_id\":\"gem60\",\"goods_name\":\"Gems\",\"cp_order_id\":\"" + cpOrderId
				+ "\",\"pay_type\":" + payType + ",\"role_id\":\"r1\"}";
	}

	/**
	 * Passes the cashier's isFinishing as the condition to waitFor, because in the GooglePay case
	 * the cashier closes only after billing answers through a handler post on the main looper.
	 */
	private void waitUntilFinishing(final LiMaoWebPaymentActivity cashier) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cashier.isFinishing();
			}
		});
	}

	@Test
	public void payOpensTheCashierWhoseBridgeStartsEachPayFlow() throws Exception {
		SDKDemoMainActivity game = startGame();
		login(game);
		game.pay(order("o1", 3));
		LiMaoWebPaymentActivity cashier = waitForFront(LiMaoWebPaymentActivity.class);
		// The WebView is found by its view tag, and the bill number carried in the cashier's
		// intent must appear in the loaded URL, tying the page to this order.
		WebView page = (WebView) cashier.getWindow().getDecorView().findViewWithTag("layout_content_wv");
		String bill = cashier.getIntent().getStringExtra("hlBillNo");
		assertTrue(bill, bill.startsWith("HL"));
		assertEquals("https://sdk.paygate.example/androidpay/pay_index.html?hlBillNo=" + bill, shadowOf(page).getLastLoadedUrl());

		// The page calls the object the cashier registers as "tuling".
		LiMaoWebPaymentActivity bridge = (LiMaoWebPaymentActivity) shadowOf(page).getJavascriptInterface("tuling");
		String url = "https://sdk.payhub.example/pay/" + bill + "?pay_type=";
		// close finishes the cashier at once; the other bridge methods are then called on the same
		// object, and each still starts its own activity.
		bridge.close();
		assertTrue(cashier.isFinishing());
		// Each Open method hands its URL unchanged to its own activity under its own extra key;
		// the pay_type suffix only keeps the four URLs apart.
		bridge.OpenPayssionWebUrl(url + 6);
		assertEquals(url + 6, waitForFront(MycardPaumentActivity.class).getIntent().getStringExtra("mycardWapUrl"));
		bridge.OpenPayermaxWebUrl(url + 22);
		assertEquals(url + 22, waitForFront(PayermaxActivity.class).getIntent().getStringExtra("payermaxWebUrl"));
		bridge.OpenWeChatWebUrl(url + 2);
		assertEquals(url + 2, waitForFront(WftWXH5payActivity.class).getIntent().getStringExtra("wftH5PayUrl"));
		bridge.OpenAlipayWebUrl(url + 1);
		assertEquals(url + 1, waitForFront(BlipayWapActivity.class).getIntent().getStringExtra("alipayWapUrl"));
		// Alipay's app SDK would take the order string; the wait dialog shows while it pays. It is
		// not in this app, so the pay fails and the game hears it.
		bridge.OpenAlipayAppUrl("app_id=1&biz_content=%7B%7D");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForUnity("PayFail");

		// GooglePay sends the order again; Play billing answers unpaid and the cashier closes.
		game.pay(order("o2", 3));
		cashier = waitForFront(LiMaoWebPaymentActivity.class);
		((LiMaoWebPaymentActivity) shadowOf((WebView) cashier.getWindow().getDecorView().findViewWithTag("layout_content_wv"))
				.getJavascriptInterface("tuling")).GooglePay();
		// With no test token set, the billing client reports USER_CANCELED with no purchases, so
		// no PaySuc reaches Unity.
		waitUntilFinishing(cashier);
		assertNull(unityArg("PaySuc"));
	}

	@Test
	public void aGooglePlayPurchaseIsVerifiedWithItsBillAndConsumed() throws Exception {
		SDKDemoMainActivity game = startGame();
		login(game);
		// With this token set, launchBillingFlow reports OK with one purchase carrying it, so the
		// app goes on to verify and then consume it.
		BillingClient.testPurchaseToken = "token-o3";
		game.pay(order("o3", 11));
		// Consumed only after googlepayVerification.do accepted the token, product, money and bill.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// consumed is a static list that consumeAsync fills, so the wait ends once the app
				// consumes this token.
				return BillingClient.consumed.contains("token-o3");
			}
		});
	}

	@Test
	public void payBeforeLoginOnlyWarnsAndAnOrderTheServerRefusesGivesPayFail() throws Exception {
		SDKDemoMainActivity game = startGame();
		// Before login, pay only shows a toast.
		game.pay(order("o4", 3));
		assertEquals("暫未登入不可使用充值功能", ShadowToast.getTextOfLatestToast());
		login(game);
		// The game keeps its login while the server is replaced, so the refusal comes from the
		// server side and ends in PayFail to Unity.
		server.stop();
		server = StandInServer.start(); // a server that no longer knows the account
		game.pay(order("o4", 3));
		waitForUnity("PayFail");
	}
}
