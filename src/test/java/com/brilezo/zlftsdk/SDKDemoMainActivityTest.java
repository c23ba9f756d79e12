/*
 * Checks that starting the game activity runs SDK initialisation, which reports an init result of
 * 1.
 */
package com.brilezo.zlftsdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SDKDemoMainActivityTest extends GameTest {

	@Test
	public void startingTheGameInitsTheSdk() throws Exception {
		SDKDemoMainActivity game = startGame();
		assertEquals(1, game.getInitResult());
	}
}
