/*
 * Feeds inputs to LoginHandler, LoginCallback and GpsUpdater, then checks through the
 * CvLoginInit.calls list which engine calls each one makes and in what order.
 */
package com.quadatra.im.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import phantom.loong.MainActivity;
import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class ImCallbacksTest {

	@Test
	public void handlerCallbackAndGpsReachTheEngine() {
		new UnityHost().start(MainActivity.class);
		// CvLoginInit keeps its context and calls list in static fields, so both are reset before
		// the run.
		CvLoginInit.context = UnityPlayer.currentActivity;
		CvLoginInit.calls.clear();
		CvLoginInit engine = new CvLoginInit();
		LoginHandler handler = new LoginHandler(engine, Looper.getMainLooper());
		// Ten message codes go in but only eight entries come out, one of them CvImDoCallBack; the
		// toast checked next also comes from one of these messages.
		for (int what : new int[] {1, 2, 3, 4, 5, 6, 8, 16, 32, 64}) {
			handler.sendEmptyMessage(what);
		}
		// Idling the main looper runs all the queued messages before the toast and calls are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("警告: 当前cloudvoice-IMSDK 运行环境为测试环境，请在应用上线时更改为正式环境！！.", ShadowToast.getTextOfLatestToast());

		// Success records code 0 plus its payload, and failure records -1 with an empty payload. A
		// numeric location is recorded as 1,30 with empty text, and a text one as 0,7,Shenzhen.
		new LoginCallback(engine).onSuccess("rate=16000");
		new LoginCallback(engine).onFailure(new Exception("offline"));
		new GpsUpdater(engine).onLocation(1, 30);
		new GpsUpdater(engine).onLocation(7, "Shenzhen");
		assertEquals(Arrays.asList("CvImDoCallBack", "onMessage3", "onMessage4", "onMessage5", "onMessage8",
				"onMessage16", "onMessage32", "onMessage64", "CvStreamSpeechParameterResp:0,rate=16000",
				"CvStreamSpeechParameterResp:-1,", "CvImUpdateGps:1,30,", "CvImUpdateGps:0,7,Shenzhen"), CvLoginInit.calls);
	}
}
