/*
 * Checks that getExterDir and getExterDir2 both return the package's obb folder under external
 * storage, and that only getExterDir returns null once the storage state is no longer mounted.
 */
package com.brilezo.zlftsdk;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ExterDirTest extends GameTest {

	@Test
	public void bothGiveTheObbFolderAndTheFirstOnlyWhenStorageIsMounted() throws Exception {
		SDKDemoMainActivity game = startGame();
		// The device's shared storage, as /sdcard is on a phone.
		String obb = ShadowEnvironment.addExternalDir("sdcard") + "/Android/obb/com.brilezo.zlftsdk";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(obb, game.getExterDir());
		assertEquals(obb, game.getExterDir2());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(game.getExterDir());
		assertEquals(obb, game.getExterDir2());
	}
}
