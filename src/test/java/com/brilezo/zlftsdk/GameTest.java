/*
 * Base of the tests: Robolectric plays Android, play.UnityHost plays Unity, and the server
 * stand-in runs for each test class. The SDK keeps its state in singletons, which outlive a test
 * in Robolectric's sandbox, so each test starts from a fresh set.
 */
package com.brilezo.zlftsdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import play.UnityHost;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	private static final String[][] SINGLETONS = {
			{"com.allalio.hlsdk.HLSDK", "instance"},
			{"com.allalio.hlsdk.helper.FsLocalSaveHelper", "_instance"},
			{"com.allalio.hlsdk.helper.ActivationHelper", "instance"},
			{"com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper", "_instance"},
			{"com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUFloatView", "instance"},
			{"com.allalio.hlsdk.payment.jyoupay.utils.JyPayHelper", "instance"},
			{"com.allalio.hlsdk.resource.utils.CustomResourceMgmt", "instance"},
			{"com.allalio.hlsdk.util.DialogUtil", "instance"},
			{"com.allalio.hlsdk.util.LoadingProgressDialog", "instance"},
			{"com.allalio.hlsdk.net.JyWorkHandlerThread", "mLwWorkHandlerThread"},
			{"com.allalio.hlsdk.sdks.kkuusdk.net.KKUUWorkHandlerThread", "mLwWorkHandlerThread"},
	};

	protected static StandInServer server;
	protected final UnityHost host = new UnityHost();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshSdk() throws Exception {
		for (String[] s : SINGLETONS) {
			ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
		}
		// JyApiManager lets one pay request at a time; one left open by a test would block the next.
		ReflectionHelpers.setStaticField(Class.forName("com.allalio.hlsdk.net.JyApiManager"), "IS_AGAIN_REQUEST", 0);
		BillingClient.testPurchaseToken = null;
		UnityPlayer.messages.clear();
	}

	/** Starts the game as Unity does and waits for the SDK's init. */
	protected SDKDemoMainActivity startGame() throws Exception {
		SDKDemoMainActivity game = host.start(SDKDemoMainActivity.class);
		waitForUnity("InitSuc");
		return game;
	}

	/** Logs in with the login screen's guest button; returns the account id Unity gets. */
	protected String login(final SDKDemoMainActivity game) throws Exception {
		game.login();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.front() != game;
			}
		});
		host.front().getWindow().getDecorView().findViewWithTag("login_fragment_quick_btn").performClick();
		return waitForUnity("LoginSuc");
	}

	/** Waits until an activity of that class is in front and returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T waitForFront(final Class<T> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(host.front());
			}
		});
		return (T) host.front();
	}

	protected void waitFor(Callable<Boolean> until) throws Exception {
		assertTrue("timed out", host.settle(until, 10000));
	}

	/** Waits until Unity receives the method and returns its argument. */
	protected String waitForUnity(final String method) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unityArg(method) != null;
			}
		});
		return unityArg(method);
	}

	protected static String unityArg(String method) {
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals(method)) {
					return m[2];
				}
			}
		}
		return null;
	}
}
