/*
 * Checks that Device reads its values from Android services and system properties, set here
 * through Robolectric shadows. It also checks how some values are mapped, such as the SIM operator
 * to a carrier number and available memory to KiB. The CPU name is filled only by Refresh, so it
 * is null until then.
 */
package loong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import phantom.loong.MainActivity;
import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private Application app;

	@Before
	public void startUnity() {
		// AppUtil keeps the Application of an earlier test otherwise
		ReflectionHelpers.setStaticField(AppUtil.class, "cur", null);
		new UnityHost().start(MainActivity.class);
		app = RuntimeEnvironment.getApplication();
	}

	private TelephonyManager phone() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void deviceReportsWhatAndroidReports() {
		// Operator 46003 maps to carrier 2; simOperatorMapsToCarrier checks the full table.
		shadowOf(phone()).setSimOperator("46003");
		// A signal level of one half is reported by getWifiRSSI as 2.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getNetType reports the network's type name, so mTypeName is set directly.
		ReflectionHelpers.setField(net, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 2147483648 bytes is 2 GiB; getAvaiMem reports 2097152, the byte count divided by 1024.
		mem.availMem = 2147483648L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		// registerStats takes total, free and available block counts; the ROM and SD sizes checked
		// below are those counts times BLOCK_SIZE.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 20, 10);
		ShadowSystemProperties.override("gsm.version.baseband", "BB-1.0");

		IDevice d = new Device();
		assertEquals(Build.BRAND, d.getBrand());
		assertEquals(Build.MODEL, d.getModel());
		assertEquals(2, d.getSIM());
		assertEquals(2, d.getWifiRSSI());
		assertEquals("WIFI", d.getNetType());
		// With no IMEI set, getIMEI gives unknown; setting one later changes the answer of the
		// same Device, so the value is read on each call.
		assertEquals("unknown", d.getIMEI());
		shadowOf(phone()).setImei("356938035643809");
		assertEquals("356938035643809", d.getIMEI());
		// getCpuName stays null until Refresh fills it.
		assertNull(d.getCpuName());
		((Device) d).Refresh();
		assertFalse(d.getCpuName().isEmpty());
		assertEquals(2097152, d.getAvaiMem());
		assertTrue(d.getTotalMem() > 0);
		assertEquals(100L * ShadowStatFs.BLOCK_SIZE, d.getTotalRom());
		assertEquals(40L * ShadowStatFs.BLOCK_SIZE, d.getAvailRom());
		assertEquals(300L * ShadowStatFs.BLOCK_SIZE, d.getTotalSD());
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, d.getAvailSD());
		assertEquals("BB-1.0", d.getBBVer());
		assertEquals(System.getProperty("os.version"), d.getKernelVer());
		// The system version and SDK level follow the Robolectric SDK in use.
		assertEquals("15", d.getSysVer());
		assertEquals(35, d.getSDKVer());
		// isLiuHai turns true once the package manager reports this vendor screen feature.
		assertFalse(d.isLiuHai());
		shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertTrue(d.isLiuHai());
	}

	@Test
	public void simOperatorMapsToCarrier() {
		// Empty and unknown operators both give -1.
		String[] operators = {"46000", "46002", "46001", "46003", "", "31026"};
		int[] carriers = {0, 0, 1, 2, -1, -1};
		for (int i = 0; i < operators.length; i++) {
			shadowOf(phone()).setSimOperator(operators[i]);
			// A new Device is made for each case, and the operator string serves as the failure
			// message.
			assertEquals(operators[i], carriers[i], new Device().getSIM());
		}
	}

	@Test
	public void surfaceViewIsGivenDeviceRender() {
		// DeviceSurfaceView sets a DeviceRender as its renderer, read here from the private
		// mRenderer field.
		DeviceSurfaceView view = new DeviceSurfaceView(UnityPlayer.currentActivity);
		assertTrue(ReflectionHelpers.getField(view, "mRenderer") instanceof DeviceRender);
	}
}
