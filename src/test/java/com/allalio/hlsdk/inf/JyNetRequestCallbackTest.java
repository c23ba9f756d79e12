package com.allalio.hlsdk.inf;

import android.app.AlertDialog;

import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.util.JyJsonObject;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JyNetRequestCallbackTest extends GameTest {

	private final List<Integer> codes = new ArrayList<Integer>();
	private int retries;

	@Test
	public void aBadAnswerGivesCodeMinusOneAndOnlyPayRequestsOfferARetry() throws Exception {
		SDKDemoMainActivity game = startGame();
		JyNetRequestCallback callback = new JyNetRequestCallback(game, "https://sdk.payhub.example/x.do") {
			public JyJsonObject getDataJson(InitParams initParams) {
				return new JyJsonObject();
			}

			public void onApiRequestCallback(int topCode, String topMsg, Map<String, Object> paraMap) {
				codes.add(topCode);
			}

			public void onNetworkErrOkCallback() {
				retries++;
			}

			public void onNetworkErrCancelCallback() {
			}
		};
		callback.onRequestCallback(101, true, "<html>busy</html>");
		callback.onRequestCallback(101, false, "網絡請求失敗");
		host.settle(null, 100);
		assertEquals("[-1]", codes.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		callback.onRequestCallback(108, false, "網絡請求失敗");
		host.settle(null, 100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> retries == 1);
		assertEquals("[-1]", codes.toString());
	}
}
