package com.allalio.hlsdk.net;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.MycardParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.entity.PaypalParams;
import com.allalio.hlsdk.inf.IApiCallback;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class JyApiManagerTest extends GameTest {

	/** The answers the calls got, in order. */
	private final List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
	private final IApiCallback callback = new IApiCallback() {
		public void onApiCallback(Map<String, Object> paramMap) {
			answers.add(paramMap);
		}
	};

	private static PayParams order(int payType) {
		PayParams order = new PayParams();
		order.setPayMoney(6);
		order.setGoodsId("gem60");
		order.setCpOrderId("o" + payType);
		order.setPayType(payType);
		return order;
	}

	/** Waits for the count-th answer and returns it. */
	private Map<String, Object> answer(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() >= count;
			}
		});
		return answers.get(count - 1);
	}

	@Test
	public void limaoCoinPayAndPaypalAndMycardChecksReachTheirEndpoints() throws Exception {
		SDKDemoMainActivity game = startGame();
		new URL("https://sdk.payhub.example/coin?account_id=" + login(game) + "&amount=10").openStream().close();
		JyApiManager api = JyApiManager.getInstance();
		api.callLiMaoPayRequest(game, order(0), new GameRoleInfo(), callback);
		assertEquals("4", answer(1).get("limao_coin"));

		api.callPayRequest(game, order(8), new GameRoleInfo(), callback);
		PaypalParams paypal = new PaypalParams();
		paypal.setOrder_id((String) answer(2).get("hl_bill_no"));
		paypal.setNonce("nonce-1");
		paypal.setCp_money("6");
		api.verificationPaypal(game, paypal, callback);
		assertEquals("paid", answer(3).get("order_status"));

		api.callPayRequest(game, order(12), new GameRoleInfo(), callback);
		JSONObject pay = ((JSONObject) answer(4).get("pay_args")).getJSONArray("paydata").getJSONObject(0);
		MycardParams card = new MycardParams();
		card.setAuthCode(pay.getString("auth_code"));
		card.setCardID("card-1");
		card.setCardPW("pw");
		api.verificationMycard(game, card, callback);
		assertEquals(answer(4).get("hl_bill_no"), answer(5).get("hl_bill_no"));
	}

	@Test
	public void aPayRequestWhileOneIsOpenIsDroppedUntilItsAnswerAndEachEarlyStopFreesTheNext() throws Exception {
		SDKDemoMainActivity game = startGame();
		JyApiManager api = JyApiManager.getInstance();
		api.callPayRequest(game, order(1), new GameRoleInfo(), callback); // not logged in: stopped at once
		login(game);
		api.callPayRequest(game, order(1), new GameRoleInfo(), callback);
		api.callPayRequest(game, order(2), new GameRoleInfo(), callback);
		api.callLiMaoPayRequest(game, order(0), new GameRoleInfo(), callback);
		answer(1);
		api.callLiMaoPayRequest(game, order(0), new GameRoleInfo(), callback); // no coins: refused
		waitForUnity("PayFail");
		api.callPayRequest(game, order(3), new GameRoleInfo(), callback);
		assertEquals("?pay_type=1 ?pay_type=3", answer(1).get("pay_url").toString().replaceAll(".*\\?", "?") + " "
				+ answer(2).get("pay_url").toString().replaceAll(".*\\?", "?"));
	}
}
