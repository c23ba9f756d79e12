package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.payment.jyoupay.utils.JyPayHelper;
import com.allalio.hlsdk.sdks.kkuusdk.ui.PayermaxActivity;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayPagesTest extends GameTest {

	private static final String PAY = "https://sdk.payhub.example/pay/HL1?pay_type=3";
	private static final String DONE = "https://sdk.payhub.example/pay/HL1/return";

	/** The web cashier, a pay screen the pages are opened from. */
	private LiMaoWebPaymentActivity cashier(SDKDemoMainActivity game) {
		return host.start(LiMaoWebPaymentActivity.class, new Intent(game, LiMaoWebPaymentActivity.class)
				.putExtra("payParams", new PayParams()).putExtra("gameRoleInfo", new GameRoleInfo()).putExtra("hlBillNo", "HL1"));
	}

	private YeepayActivity yeepay(SDKDemoMainActivity game) {
		return host.start(YeepayActivity.class, new Intent(game, YeepayActivity.class).putExtra("myYeePayUrl", PAY).putExtra("myYeePaySuccessUrl", DONE));
	}

	private static WebView web(Activity page) {
		return (WebView) page.getWindow().getDecorView().findViewWithTag(page instanceof HeepayWXActivity ? "heepay_content_wv" : "yeepay_content_wv");
	}

	/** The page's WebView goes to the URL, telling its client as a WebView does. */
	@SuppressWarnings("deprecation")
	private static void reach(Activity page, String url) {
		WebView web = web(page);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, url);
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
	}

	/** Waits for the page the helper opened, checks it loaded the pay URL and returns it. */
	private Activity opened(Class<? extends Activity> cls) throws Exception {
		Activity page = waitForFront(cls);
		assertEquals(PAY, shadowOf(web(page)).getLastLoadedUrl());
		return page;
	}

	@Test
	public void eachPageLoadsItsUrlAndItsSuccessUrlGivesPaySucAndClosesEveryPayScreen() throws Exception {
		SDKDemoMainActivity game = startGame();
		LiMaoWebPaymentActivity cashier = cashier(game);
		JyPayHelper.getInstance().heepayWXWapPAy(cashier, null, null, PAY, DONE, "msg");
		Activity page = opened(HeepayWXActivity.class);
		reach(page, DONE + "?result=1");
		assertEquals("", unityArg("PaySuc"));
		assertTrue(cashier.isFinishing() && page.isFinishing());

		UnityPlayer.messages.clear();
		cashier = cashier(game);
		page = yeepay(game);
		assertEquals(PAY, shadowOf(web(page)).getLastLoadedUrl());
		reach(page, DONE + "?result=1");
		assertEquals("", unityArg("PaySuc"));
		assertTrue(cashier.isFinishing() && page.isFinishing());

		// Alipay's app SDK is not there, so the H5 page is used.
		UnityPlayer.messages.clear();
		JyPayHelper.getInstance().alipay(game, new View(game), new Intent().putExtra("aliWapUrl", PAY).putExtra("aliWepSuccessUrl", DONE));
		page = opened(BlipayWapActivity.class);
		reach(page, DONE);
		assertEquals("", unityArg("PaySuc"));
		assertTrue(page.isFinishing());

		// WeChat H5 (channel 3) sends the page's Referer and closes every pay screen once loaded.
		cashier = cashier(game);
		JyPayHelper.getInstance().weixinPay(cashier, PAY, 3);
		page = opened(WftWXH5payActivity.class);
		assertEquals("https://sdk.paygate.example/", shadowOf(web(page)).getLastAdditionalHttpHeaders().get("Referer"));
		reach(page, PAY);
		assertTrue(cashier.isFinishing() && page.isFinishing());

		// The MyCard and Payermax pages close when the page closes its window.
		JyPayHelper.getInstance().webPay(cashier(game), PAY);
		page = opened(MycardPaumentActivity.class);
		shadowOf(web(page)).getWebChromeClient().onCloseWindow(web(page));
		assertTrue(page.isFinishing());
		JyPayHelper.getInstance().payermaxWebPay(cashier(game), PAY);
		page = opened(PayermaxActivity.class);
		shadowOf(web(page)).getWebChromeClient().onCloseWindow(web(page));
		assertTrue(page.isFinishing());
	}

	@Test
	public void onlyAUrlGoingOnFromTheSuccessUrlIsPaidAndHeepaysResultZeroIsPayFail() throws Exception {
		SDKDemoMainActivity game = startGame();
		Activity page = yeepay(game);
		reach(page, PAY + "&step=2");
		reach(page, DONE);
		assertNull(unityArg("PaySuc"));
		assertFalse(page.isFinishing());
		reach(page, DONE + "/ok");
		assertEquals("", unityArg("PaySuc"));

		UnityPlayer.messages.clear();
		LiMaoWebPaymentActivity cashier = cashier(game);
		JyPayHelper.getInstance().heepayWXWapPAy(cashier, null, null, PAY, DONE, "msg");
		page = waitForFront(HeepayWXActivity.class);
		reach(page, DONE + "?result=0");
		assertEquals("", unityArg("PayFail"));
		assertNull(unityArg("PaySuc"));
		assertTrue(page.isFinishing() && !cashier.isFinishing());
	}
}
