/*
 * Drives the SDK's register and login call directly, with no screen, and checks the code field of
 * each answer: register and then login with the same password both give 0, and a login with
 * another password gives something else. ask blocks on the host's settle loop until the callback
 * has stored its map, so the three calls run strictly one after another.
 */
package com.allalio.hlsdk.sdks.kkuusdk.net;

import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class KKUUApiManagerTest extends GameTest {

	private Map<String, Object> answer;

	private Map<String, Object> ask(SDKDemoMainActivity game, String account, String pwd, String action) throws Exception {
		// Cleared first so that the wait below cannot return as soon as it sees the previous
		// call's answer.
		answer = null;
		KKUUApiManager.getInstance().callSdkLoginOrRegister(game, account, pwd, action, new IKKUUSDKRequestCallback() {
			public void onKKUUSDKRequestCallback(Map<String, Object> paramsMap) {
				answer = paramsMap;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer != null;
			}
		});
		return answer;
	}

	@Test
	public void loginAnswersZeroForARegisteredAccountAndRefusesAWrongPassword() throws Exception {
		SDKDemoMainActivity game = startGame();
		KKUUApiManager api = KKUUApiManager.getInstance();
		assertEquals(0, ask(game, "player01", "secret01", api.ACTION_REGISTER_TYPE).get("code"));
		assertEquals(0, ask(game, "player01", "secret01", api.ACTION_LOGIN_TYPE).get("code"));
		assertNotEquals(0, ask(game, "player01", "wrong001", api.ACTION_LOGIN_TYPE).get("code"));
	}
}
