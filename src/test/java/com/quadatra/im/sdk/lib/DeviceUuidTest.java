/*
 * Checks that DeviceUuid keeps one 32-hex-digit id in two copies, a file under uuinfo in its base
 * directory and the dev_uuid preference, and rebuilds either copy from the other.
 */
package com.quadatra.im.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import phantom.loong.MainActivity;
import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidTest {

	@Test
	public void oneIdIsKeptInItsFileAndPreferences() throws Exception {
		new UnityHost().start(MainActivity.class);
		Context game = UnityPlayer.currentActivity;
		String id = DeviceUuid.getPhoneUuid(game);
		assertTrue(id.matches("[0-9a-f]{32}"));
		assertEquals(id, DeviceUuid.getPhoneUuid(game));
		File file = new File(DeviceUuid.getBaseDir(game) + "/uuinfo/phone_uuid.tmp");
		assertEquals(id, new String(Files.readAllBytes(file.toPath())));
		assertEquals(id, DeviceUuid.getPreference(game, "dev_uuid", ""));

		// Deleting the file alone keeps the id, read from the preference, and writes the file
		// back.
		file.delete();
		assertEquals(id, DeviceUuid.getPhoneUuid(game));
		assertTrue(file.exists());
		// Clearing the preference alone keeps the id, read from the file.
		DeviceUuid.putPreference(game, "dev_uuid", "");
		assertEquals(id, DeviceUuid.getPhoneUuid(game));
		// Only when both copies are gone is a new id made.
		file.delete();
		assertNotEquals(id, DeviceUuid.getPhoneUuid(game));
	}
}
