/*
 * Checks that starting MainActivity through UnityHost makes it Unity's current activity and sets
 * up crash reporting: the GameAgent game type and app id, and the CrashReport context.
 */
package phantom.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.bugly.agent.GameAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startingInitsCrashReporting() {
		// These are static fields; they are reset so the asserted values can only come from this
		// start.
		GameAgent.gameType = -1;
		GameAgent.appId = null;
		CrashReport.context = null;
		MainActivity game = new UnityHost().start(MainActivity.class);
		assertSame(game, UnityPlayer.currentActivity);
		assertEquals(2, GameAgent.gameType);
		assertEquals("YOUR_BUGLY_APP_ID", GameAgent.appId);
		assertSame(game, CrashReport.context);
	}
}
