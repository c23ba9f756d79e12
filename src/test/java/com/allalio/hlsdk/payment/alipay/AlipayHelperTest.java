package com.allalio.hlsdk.payment.alipay;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.brilezo.zlftsdk.GameTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlipayHelperTest extends GameTest {

	@Test
	public void anAlipayResultIsPaidOnlyWithStatus9000() throws Exception {
		startGame();
		// What the Alipay app SDK's pay thread hands back.
		Handler alipay = ReflectionHelpers.getStaticField(AlipayHelper.class, "mHandler");
		alipay.obtainMessage(1, "resultStatus={6001};memo={cancelled};result={}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", unityArg("PayFail"));
		assertNull(unityArg("PaySuc"));
		alipay.obtainMessage(1, "resultStatus={9000};memo={};result={ok}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", unityArg("PaySuc"));
	}

	@Test
	public void theOrderStringIsSignedWithThePrivateKeyAndVerifiesWithThePublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		Map<String, String> params = OrderInfoUtil2_0.buildAuthInfoMap("2021001", "Gems", "60 gems", "6.00",
				"https://sdk.payhub.example/notify", "HL1", "2088001", "seller@payhub.example");
		String order = OrderInfoUtil2_0.buildOrderParam(params) + "&"
				+ OrderInfoUtil2_0.getSign(params, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT), true);

		// Alipay checks the sign over the other fields, decoded and sorted by name.
		String[] fields = order.split("&");
		String sign = URLDecoder.decode(fields[fields.length - 1].substring("sign=".length()), "UTF-8");
		fields = Arrays.copyOf(fields, fields.length - 1);
		Arrays.sort(fields);
		StringBuilder content = new StringBuilder();
		for (String field : fields) {
			content.append(content.length() > 0 ? "&" : "").append(URLDecoder.decode(field, "UTF-8"));
		}
		assertTrue(content.toString(), content.toString().contains("\"out_trade_no\":\"HL1\"") && content.toString().contains("app_id=2021001&"));
		Signature check = Signature.getInstance("SHA256WithRSA");
		check.initVerify(keys.getPublic());
		check.update(content.toString().getBytes("UTF-8"));
		assertTrue(check.verify(Base64.decode(sign, Base64.DEFAULT)));
	}
}
