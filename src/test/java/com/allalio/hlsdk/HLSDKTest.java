package com.allalio.hlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.allalio.hlsdk.entity.InitParams;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoListener;
import com.brilezo.zlftsdk.SDKDemoMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HLSDKTest extends GameTest {

	@Test
	public void initWantsAppIdAndKeyAndLoginWaitsForInit() throws Exception {
		SDKDemoMainActivity game = startGame();
		for (InitParams bad : new InitParams[] {new InitParams("", "YOUR_APP_KEY"), new InitParams("YOUR_APP_ID", "")}) {
			ReflectionHelpers.setStaticField(HLSDK.class, "instance", null);
			UnityPlayer.messages.clear();
			HLSDK.getInstance().init(game, bad, new SDKDemoListener(game, game));
			assertEquals("請檢查app_id和app_key", ShadowToast.getTextOfLatestToast());
			assertNull(unityArg("InitSuc"));
			assertNull(unityArg("InitFail"));
		}
		HLSDK.getInstance().login(game);
		assertEquals("登入HLSDK失敗，請先完成sdk初始化", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}
}
