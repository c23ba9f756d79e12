package com.allalio.hlsdk.payment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.payment.jyoupay.BlipayWapActivity;
import com.allalio.hlsdk.payment.jyoupay.MainPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.WftWXH5payActivity;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayManagementTest extends GameTest {

	@Test
	public void paydataOpensThePayScreenWhoseRowsOpenTheH5Pages() throws Exception {
		SDKDemoMainActivity game = startGame();
		login(game);
		PayParams order = new PayParams();
		order.setPayMoney(6);
		order.setGoodsName("Gems");
		order.setCpOrderId("o1");
		order.setPayType(1);
		PayManagement.createManagement(game);
		PayManagement.doSdkPay(game, order, new GameRoleInfo());

		View screen = waitForFront(MainPaymentActivity.class).getWindow().getDecorView();
		assertEquals(View.VISIBLE, screen.findViewWithTag("jy_paytype_item_alipay").getVisibility());
		assertEquals(View.VISIBLE, screen.findViewWithTag("jy_paytype_item_wx").getVisibility());
		assertEquals(View.GONE, screen.findViewWithTag("jy_paytype_item_bank").getVisibility());

		screen.findViewWithTag("jy_paytype_item_alipay").performClick();
		Intent page = waitForFront(BlipayWapActivity.class).getIntent();
		assertTrue(page.getStringExtra("alipayWapUrl"), page.getStringExtra("alipayWapUrl").endsWith("?pay_type=1"));

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = PayManagement.WXPackageName;
		shadowOf(game.getPackageManager()).installPackage(weChat);
		screen.findViewWithTag("jy_paytype_item_wx").performClick();
		page = waitForFront(WftWXH5payActivity.class).getIntent();
		assertTrue(page.getStringExtra("wftH5PayUrl"), page.getStringExtra("wftH5PayUrl").endsWith("?pay_type=2"));
	}
}
