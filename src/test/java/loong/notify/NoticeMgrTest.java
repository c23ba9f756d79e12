/*
 * Checks NoticeMgr, which keeps notices in a static map saved as the noticeDic string in the
 * notice shared preferences. It arms AlarmManager alarms whose intents carry the notice id.
 * freshStart clears the map so the next call reloads it from preferences, as a new process would.
 * An alarm broadcast shows its notification and arms the next repeat, and a boot broadcast re-arms
 * pending notices.
 */
package loong.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import loong.lib.AppUtil;
import phantom.loong.MainActivity;
import play.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class NoticeMgrTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000;
	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void startUnity() {
		// static state of an earlier test, as a fresh process would not have it
		ReflectionHelpers.setStaticField(AppUtil.class, "cur", null);
		ReflectionHelpers.setStaticField(NotifyReceiver.class, "isRestart", false);
		freshStart();
		new UnityHost().start(MainActivity.class);
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Dropping the static map makes NoticeMgr read noticeDic again on its next use.
	 */
	private static void freshStart() {
		ReflectionHelpers.setStaticField(NoticeMgr.class, "map", null);
	}

	/**
	 * Finds the scheduled alarm whose intent has this id extra, or null when none does.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (alarmIntent(a).getIntExtra("id", -1) == id) {
				return a;
			}
		}
		return null;
	}

	private static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm a) {
		return shadowOf(a.operation).getSavedIntent();
	}

	@Test
	public void noticesAreArmedSavedAndCancelled() throws Exception {
		long now = System.currentTimeMillis();
		// addFromNow takes a delay from now, while add takes an absolute time. Notice 2 started
		// half an hour ago and repeats hourly, so its alarm falls one interval after its start,
		// half an hour ahead.
		NoticeMgr.addFromNow(1, "daily", "Energy", "Energy is full", 60000, 0);
		NoticeMgr.add(2, "hourly", "Boss", "The boss is back", now - HOUR / 2, HOUR);
		// save writes the map to preferences, so getJson and the reload after freshStart both see
		// the two notices.
		NoticeMgr.save();
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals("Energy is full", alarmIntent(alarm(1)).getStringExtra("content"));
		assertEquals(now + HOUR / 2, alarm(2).triggerAtTime, 1000);
		assertEquals(2, new JSONArray(NoticeMgr.getJson()).length());

		// After the reload, notice 2 keeps its repeat, and an unknown id reports a repeat of 0.
		freshStart();
		assertTrue(NoticeMgr.contains(1));
		assertEquals(HOUR, NoticeMgr.getRepeat(2));
		assertEquals(0, NoticeMgr.getRepeat(3));
		// remove also cancels that notice's alarm, leaving one; clear cancels the rest and saves
		// an empty list.
		NoticeMgr.remove(1);
		assertFalse(NoticeMgr.contains(1));
		assertEquals(1, alarms.getScheduledAlarms().size());
		NoticeMgr.clear();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals("[]", NoticeMgr.getJson());
	}

	@Test
	public void alarmShowsTheNoticeAndBootRearmsAll() {
		NoticeMgr.addFromNow(1, "daily", "Energy", "Energy is full", 60000, 0);
		NoticeMgr.addFromNow(2, "hourly", "Boss", "The boss is back", 1000, HOUR);
		NoticeMgr.addFromNow(3, "once", "Gift", "The gift is ready", -HOUR, 0); // has fired
		NoticeMgr.save();
		// Sending alarm 2's own intent shows notification 2 and, since it repeats hourly, moves
		// its alarm one hour on.
		app.sendBroadcast(alarmIntent(alarm(2)));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals("Boss", shown.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(System.currentTimeMillis() + HOUR, alarm(2).triggerAtTime, 1000);

		for (int boot = 0; boot < 2; boot++) {
			// alarms do not outlive a reboot; only the first boot broadcast re-arms what is to come
			while (alarms.getNextScheduledAlarm() != null) {
			}
			freshStart();
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			// Of the three saved notices, two come back; notice 3 has already fired and does not
			// repeat.
			assertEquals(boot == 0 ? 2 : 0, alarms.getScheduledAlarms().size());
		}
	}

	@Test
	public void nextTimeIsTheFirstWholeIntervalAfterNow() {
		// getNextTime returns a future time unchanged and moves a past one forward by whole
		// intervals until it lies after now; 2500 ms back with 1000 ms steps lands 500 ms ahead.
		long now = System.currentTimeMillis();
		assertEquals(now + 5000, Notice.getNextTime(now + 5000, 1000));
		long next = Notice.getNextTime(now - 2500, 1000);
		assertTrue(next > now && next <= System.currentTimeMillis() + 1000);
		assertEquals(0, (next - now + 2500) % 1000);
	}

	@Test
	public void savedListIsLoadedUpToItsFirstBadEntry() {
		// A saved entry uses triggerMills for its time and repeat for its interval; toString
		// leaves the repeat out.
		String one = "{\"id\":1,\"name\":\"a\",\"title\":\"t\",\"content\":\"c\",\"triggerMills\":5,\"repeat\":60}";
		String prefs = "notice";
		app.getSharedPreferences(prefs, 0).edit().putString("noticeDic", "[" + one + "]").commit();
		HashMap<Integer, Notice> map = NoticeMgr.getData();
		assertEquals("id:1 ,name:a ,title:t ,content:c ,mills:5", map.get(1).toString());
		assertEquals(60, map.get(1).repeat);

		freshStart();
		// An entry missing its fields stops loading, but the entries before it stay, so one notice
		// remains.
		app.getSharedPreferences(prefs, 0).edit().putString("noticeDic", "[" + one + ",{\"id\":2}]").commit();
		assertEquals(1, NoticeMgr.getData().size());
		freshStart();
		// With no saved list, the map starts empty.
		app.getSharedPreferences(prefs, 0).edit().remove("noticeDic").commit();
		assertTrue(NoticeMgr.getData().isEmpty());
	}
}
