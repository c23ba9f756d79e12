package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.payment.PayManagement;
import com.allalio.hlsdk.sdks.kkuusdk.ui.PayermaxActivity;
import com.android.billingclient.api.BillingClient;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiMaoPaymentActivityTest extends GameTest {

	private View screen;

	private LiMaoPaymentActivity open(SDKDemoMainActivity game) throws Exception {
		PayParams order = new PayParams();
		order.setPayMoney(6);
		order.setGoodsId("gem60");
		order.setGoodsName("Gems");
		order.setCpOrderId("o1");
		Intent intent = new Intent(game, LiMaoPaymentActivity.class).putExtra("payParams", order).putExtra("gameRoleInfo", new GameRoleInfo());
		LiMaoPaymentActivity pay = host.start(LiMaoPaymentActivity.class, intent);
		screen = pay.getWindow().getDecorView();
		return pay;
	}

	/** Waits for the answer of the method asked last: it shows the money. */
	private void waitForMethod() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewWithTag("pay_money_text")).getText().length() > 0;
			}
		});
	}

	/** Picks the method's row once the pay screen answered its last order. */
	private void pick(String row) throws Exception {
		waitForMethod();
		((TextView) screen.findViewWithTag("pay_money_text")).setText("");
		screen.findViewWithTag(row).performClick();
	}

	/** On a new pay screen, picks the method and confirms once its order is made. */
	private void confirm(SDKDemoMainActivity game, String row) throws Exception {
		open(game);
		pick(row);
		waitForMethod();
		screen.findViewWithTag("confirm_recharge").performClick();
	}

	@Test
	public void showsTheCoinBalanceAndConfirmOpensThePageOfTheChosenMethod() throws Exception {
		SDKDemoMainActivity game = startGame();
		new URL("https://sdk.payhub.example/coin?account_id=" + login(game) + "&amount=50").openStream().close();
		open(game);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewWithTag("limaobi_balance_tv")).getText().toString().contains(" 50 ");
			}
		});
		pick("mycard_tw_layout");
		screen.findViewWithTag("confirm_recharge").performClick();
		assertEquals("請先選擇充值方式!", ShadowToast.getTextOfLatestToast());
		// Payssion is picked before MyCard's answer: that answer is not ready to pay Payssion.
		screen.findViewWithTag("payssion_layout").performClick();
		waitForMethod();
		ShadowToast.reset();
		screen.findViewWithTag("confirm_recharge").performClick();
		assertEquals("請先選擇充值方式!", ShadowToast.getTextOfLatestToast());
		pick("mycard_tw_layout");
		waitForMethod();
		assertEquals("6.00", ((TextView) screen.findViewWithTag("pay_money_text")).getText().toString());
		screen.findViewWithTag("confirm_recharge").performClick();
		String url = waitForFront(MycardPaumentActivity.class).getIntent().getStringExtra("mycardWapUrl");
		assertTrue(url, url.endsWith("?pay_type=5"));
	}

	@Test
	public void eachMethodRowOrdersItsPayTypeAndConfirmOpensItsPage() throws Exception {
		SDKDemoMainActivity game = startGame();
		login(game);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = PayManagement.WXPackageName;
		shadowOf(game.getPackageManager()).installPackage(weChat);
		Object[][] rows = {
				{"visa_layout", 7, MycardPaumentActivity.class, "mycardWapUrl"},
				{"mycard_layout", 12, MycardPaumentActivity.class, "mycardWapUrl"},
				{"payssion_layout", 6, MycardPaumentActivity.class, "mycardWapUrl"},
				{"paypal_layout", 8, MycardPaumentActivity.class, "mycardWapUrl"},
				{"truemoney_layout", 22, PayermaxActivity.class, "payermaxWebUrl"},
				{"line_pay_layout", 23, PayermaxActivity.class, "payermaxWebUrl"},
				{"zhifu_local_payment_layout", 21, PayermaxActivity.class, "payermaxWebUrl"},
				{"alipay_layout", 1, BlipayWapActivity.class, "alipayWapUrl"},
				{"weixin_layout", 2, WftWXH5payActivity.class, "wftH5PayUrl"}};
		for (Object[] row : rows) {
			confirm(game, (String) row[0]);
			@SuppressWarnings("unchecked")
			Activity page = waitForFront((Class<Activity>) row[2]);
			assertTrue(row[0] + " " + page.getIntent().getExtras(), page.getIntent().getStringExtra((String) row[3]).endsWith("?pay_type=" + row[1]));
			page.finish();
		}
		BillingClient.testPurchaseToken = "token-limao";
		confirm(game, "google_layout");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BillingClient.consumed.contains("token-limao");
			}
		});
	}
}
