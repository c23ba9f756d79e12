/*
 * Exercises AppUtil, ApkUtil and PermissionUtil against the Unity host activity that is started
 * before each test. The tests cover package lookup and its not-installed toast, launching apps,
 * activities and the store, restarts by alarm and by RestartService, handing an APK to the
 * installer, and permission requests. Launches are checked through the Intents Robolectric records
 * as started, so the queue is cleared first and each assertion takes the next Intent in turn.
 */
package loong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.brilezo.zlftsdk.SDKDemoMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import phantom.loong.MainActivity;
import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	/**
	 * The package of the app under test; startUp and both restarts resolve it to
	 * SDKDemoMainActivity.
	 */
	private static final String GAME = "com.brilezo.zlftsdk";
	private Application app;
	private ShadowApplication shadowApp;

	@Before
	public void startUnity() {
		// AppUtil keeps the Application of an earlier test otherwise
		ReflectionHelpers.setStaticField(AppUtil.class, "cur", null);
		new UnityHost().start(MainActivity.class);
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// Drops activities started while the host came up, so getNextStartedActivity returns only
		// those the test starts.
		shadowApp.clearNextStartedActivities();
	}

	@Test
	public void appsAreFoundStartedAndRestarted() {
		assertTrue(AppUtil.exist(GAME));
		// The store package is not installed at first, so existAndShowTip returns false and shows
		// a toast naming it; after installPackage it returns true.
		assertFalse(AppUtil.existAndShowTip("com.android.vending"));
		assertEquals("包名为:com.android.vending的app未安装!", ShadowToast.getTextOfLatestToast());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		assertTrue(AppUtil.existAndShowTip("com.android.vending"));

		// startUp launches the package's launcher activity, SDKDemoMainActivity here.
		AppUtil.startUp(GAME);
		assertEquals(SDKDemoMainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// The last two arguments become one string extra, with key room and value 7.
		AppUtil.startUpActivity(GAME, MainActivity.class.getName(), "room", "7");
		Intent started = shadowApp.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("room"));
		// startStore opens a market URI for the second package and restricts the intent to the
		// first package.
		AppUtil.startStore("com.android.vending", GAME);
		started = shadowApp.getNextStartedActivity();
		assertEquals("market://details?id=" + GAME, started.getDataString());
		assertEquals("com.android.vending", started.getPackage());

		// restartByAlarm schedules the game's launch intent in AlarmManager and then kills its own
		// process.
		AppUtil.restartByAlarm(10);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent launch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SDKDemoMainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// restartBySvs starts RestartService. Once that service gets a start command, it launches
		// the game after 20 seconds of main looper time. Idling 19 seconds therefore shows
		// nothing, and one more second shows the launch.
		AppUtil.restartBySvs(5);
		Intent service = shadowApp.getNextStartedService();
		assertEquals(RestartService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(RestartService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertNull(shadowApp.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(SDKDemoMainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void apkIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
		// The APK lies under the app's files directory, which appears as the files path of the
		// package's fileprovider authority in the content URI.
		File apk = new File(app.getFilesDir(), "update.apk");
		apk.createNewFile();
		ApkUtil.Install(apk.getPath());
		Intent install = shadowApp.getNextStartedActivity();
		assertEquals("content://" + GAME + ".fileprovider/files/update.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets read access to the content URI through the grant flag.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void permissionNamesAreCompletedAndAskedOfTheUnityActivity() {
		Activity unity = UnityPlayer.currentActivity;
		// Bare names such as CAMERA get the android.permission. prefix, and req without a code
		// uses 409.
		assertEquals(PermissionUtil.DENIED, PermissionUtil.check("CAMERA"));
		PermissionUtil.req("CAMERA");
		assertEquals("android.permission.CAMERA", shadowOf(unity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(409, shadowOf(unity).getLastRequestedPermission().requestCode);
		// A full name is used as given, and an explicit request code replaces 409.
		PermissionUtil.req("android.permission.RECORD_AUDIO", 7);
		assertEquals("android.permission.RECORD_AUDIO", shadowOf(unity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(7, shadowOf(unity).getLastRequestedPermission().requestCode);
		// Once granted, check gives GRANTED for both the short and the full name.
		shadowOf(unity).grantPermissions("android.permission.CAMERA");
		assertEquals(PermissionUtil.GRANTED, PermissionUtil.check("CAMERA"));
		assertEquals(PermissionUtil.GRANTED, PermissionUtil.check("android.permission.CAMERA"));
	}
}
